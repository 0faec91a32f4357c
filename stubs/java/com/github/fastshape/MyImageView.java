// Stand-in for the author's helper library com.github.fastshape, written from the app's callers.
package com.github.fastshape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.fastshape.viewhelper.FirstHelper;

/**
 * An ImageView that can clip its content to a circle with a border, as set through
 * {@link #getViewHelper()} (setClipIsCircle / setClipBorderWidth / setClipBorderColor, then
 * completeClip()).
 */
public class MyImageView extends ImageView {

    private FirstHelper viewHelper;
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public FirstHelper getViewHelper() {
        if (viewHelper == null) {
            viewHelper = new FirstHelper(this);
        }
        return viewHelper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewHelper == null || !viewHelper.isClipIsCircle()) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        float borderWidth = viewHelper.getClipBorderWidth();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(viewHelper.getClipBorderColor());
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
