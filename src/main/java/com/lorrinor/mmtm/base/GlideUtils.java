package com.lorrinor.mmtm.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide 3.7. The url may also be an absolute file path.
 */
public class GlideUtils {

    public static void into(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to the lifecycle of context.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Shows the colour while loading and when the image fails.
     */
    public static void intoC(Context context, String url, ImageView imageView, @ColorRes int color) {
        // One drawable serves as both placeholder and error, so a failed load looks like one still
        // loading.
        ColorDrawable placeholder = new ColorDrawable(ContextCompat.getColor(context, color));
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Shows the drawable while loading and when the image fails.
     */
    public static void intoD(Context context, String url, ImageView imageView, @DrawableRes int drawable) {
        // Same as intoC, with a drawable resource in both roles.
        Glide.with(context).load(url).placeholder(drawable).error(drawable).into(imageView);
    }
}
