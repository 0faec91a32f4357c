// Stand-in for the author's helper library com.github.progress, written from the app's callers.
package com.github.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends: the background bar, and over it the part
 * nowProgress / maxProgress (max 100 unless set) filled. Each bar is painted with its shader when
 * one is set, otherwise with a plain colour. The setters record; {@link #complete()} redraws.
 */
public class MyProgress extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxProgress = 100;
    private float nowProgress;

    public MyProgress(Context context) {
        super(context);
        initPaints();
    }

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        bgPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#CC0000"));
    }

    public MyProgress setProgressShader(Shader shader) {
        progressPaint.setShader(shader);
        return this;
    }

    public MyProgress setBgShader(Shader shader) {
        bgPaint.setShader(shader);
        return this;
    }

    public MyProgress setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public MyProgress setNowProgress(float nowProgress) {
        this.nowProgress = nowProgress;
        return this;
    }

    public void complete() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        float fraction = maxProgress > 0 ? nowProgress / maxProgress : 0;
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (fraction > 0) {
            rect.set(left, top, left + (right - left) * fraction, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
