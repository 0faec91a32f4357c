// Stand-in for the author's helper library com.github.fastshape, written from the app's callers.
package com.github.fastshape.viewhelper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

/**
 * Builds a view's background shape (solid colour, border, corner radius, pressed colour) and holds
 * the circle-clip settings of MyImageView. Setters only record values; {@link #complete()} puts
 * the shape on the view and {@link #completeClip()} redraws the clip.
 * <p>
 * The layouts carry no custom attributes, so the starting values come from the view itself: the
 * solid colour (and, for a shape drawable, the corner radius) of the background it was given, and
 * a border of 1dp in a transparent colour, which becomes visible once a border colour is set.
 * Sizes are in pixels.
 */
public class FirstHelper {

    protected final View view;

    protected int solidColor = Color.TRANSPARENT;
    protected int borderColor = Color.TRANSPARENT;
    protected int borderWidth;
    protected float radius;
    protected int pressColor;
    protected boolean hasPressColor;
    /**
     * Set by any shape setter; complete() leaves the background alone until then.
     */
    protected boolean shapeChanged;

    private boolean clipIsCircle;
    private float clipBorderWidth;
    private int clipBorderColor = Color.TRANSPARENT;

    public FirstHelper(View view) {
        this.view = view;
        borderWidth = (int) (view.getResources().getDisplayMetrics().density + 0.5f);
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            solidColor = ((ColorDrawable) background).getColor();
        } else if (background instanceof GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GradientDrawable shape = (GradientDrawable) background;
            if (shape.getColor() != null) {
                solidColor = shape.getColor().getDefaultColor();
            }
            radius = shape.getCornerRadius();
        }
    }

    public FirstHelper setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        shapeChanged = true;
        return this;
    }

    public FirstHelper setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        shapeChanged = true;
        return this;
    }

    public FirstHelper setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        shapeChanged = true;
        return this;
    }

    /**
     * Puts the shape built from the current values on the view as its background.
     */
    public void complete() {
        if (!shapeChanged) {
            return;
        }
        GradientDrawable normal = buildShape(solidColor);
        if (!hasPressColor) {
            view.setBackground(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, buildShape(pressColor));
        states.addState(new int[]{}, normal);
        view.setBackground(states);
    }

    private GradientDrawable buildShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setCornerRadius(radius);
        if (borderWidth > 0) {
            shape.setStroke(borderWidth, borderColor);
        }
        return shape;
    }

    public FirstHelper setClipIsCircle(boolean clipIsCircle) {
        this.clipIsCircle = clipIsCircle;
        return this;
    }

    public FirstHelper setClipBorderWidth(float clipBorderWidth) {
        this.clipBorderWidth = clipBorderWidth;
        return this;
    }

    public FirstHelper setClipBorderColor(int clipBorderColor) {
        this.clipBorderColor = clipBorderColor;
        return this;
    }

    /**
     * Redraws the view with the clip settings; the view draws the clip itself (MyImageView).
     */
    public void completeClip() {
        view.invalidate();
    }

    public boolean isClipIsCircle() {
        return clipIsCircle;
    }

    public float getClipBorderWidth() {
        return clipBorderWidth;
    }

    public int getClipBorderColor() {
        return clipBorderColor;
    }
}
