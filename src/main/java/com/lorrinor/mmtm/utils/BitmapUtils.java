package com.lorrinor.mmtm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lorrinor.mmtm.R;

/**
 * Bitmap and shader helpers.
 */
public class BitmapUtils {

    /**
     * Draws any drawable (e.g. a Glide result) into a bitmap of its own size. May run off the main
     * thread.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The intrinsic size is -1 for drawables with none, such as a ColorDrawable; at least 1
        // keeps createBitmap from throwing on a size of 0 or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Fill of the "sold x%" bars: the brand red, lighter at the start, across the screen width.
     */
    public static Shader getProgressShader(Context context) {
        int red = ContextCompat.getColor(context, R.color.red);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The mask keeps the colour and sets alpha to 0x80, about half opaque: 0xFFFF0000 becomes
        // 0x80FF0000. CLAMP keeps the end colour past the screen width.
        return new LinearGradient(0, 0, width, 0, (red & 0x00FFFFFF) | 0x80000000, red, Shader.TileMode.CLAMP);
    }

    /**
     * Background of the "sold x%" bars: a faint tint of the brand red.
     */
    public static Shader getProgressBgShader(Context context) {
        // Alpha 0x26 is 38 of 255, about 15% opaque.
        int tint = (ContextCompat.getColor(context, R.color.red) & 0x00FFFFFF) | 0x26000000;
        // Both ends are the same colour, so this 1 px gradient with CLAMP fills any width evenly.
        return new LinearGradient(0, 0, 1, 0, tint, tint, Shader.TileMode.CLAMP);
    }
}
