// Stand-in for the author's helper library com.github.fastshape, written from the app's callers.
package com.github.fastshape.viewhelper;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Helper of the text views (MyTextView, MyCheckBox): the shape of {@link FirstHelper} plus corner
 * radius, pressed colour and the left drawable, all applied on {@link #complete()}.
 */
public class SecondHelper extends FirstHelper {

    private Drawable normalDrawableLeft;

    public SecondHelper(TextView view) {
        super(view);
    }

    @Override
    public SecondHelper setSolidColor(int solidColor) {
        super.setSolidColor(solidColor);
        return this;
    }

    @Override
    public SecondHelper setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
        return this;
    }

    @Override
    public SecondHelper setBorderWidth(int borderWidth) {
        super.setBorderWidth(borderWidth);
        return this;
    }

    public SecondHelper setRadius(int radius) {
        this.radius = radius;
        shapeChanged = true;
        return this;
    }

    /**
     * Solid colour shown while the view is pressed.
     */
    public SecondHelper setPressColor(int pressColor) {
        this.pressColor = pressColor;
        this.hasPressColor = true;
        shapeChanged = true;
        return this;
    }

    /**
     * Left compound drawable of the view in its normal state; the other compound drawables stay.
     */
    public SecondHelper setNormal_drawable_left(Drawable drawable) {
        this.normalDrawableLeft = drawable;
        return this;
    }

    @Override
    public void complete() {
        super.complete();
        if (normalDrawableLeft != null) {
            TextView textView = (TextView) view;
            Drawable[] drawables = textView.getCompoundDrawables();
            textView.setCompoundDrawablesWithIntrinsicBounds(normalDrawableLeft, drawables[1], drawables[2], drawables[3]);
        }
    }
}
