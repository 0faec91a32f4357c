// Stand-in for the author's helper library com.github.mydialog, written from the app's callers.
package com.github.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A Dialog without a title bar and with a chainable window set-up: width of the screen, height,
 * gravity, window padding and window background. The setters act on the window at once, before or
 * after setContentView/show.
 */
public class TheDialog extends Dialog {

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public TheDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public TheDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected TheDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The window with its decor installed: installing the decor resets the layout of a floating
     * window, so it has to happen before the size is set.
     */
    private Window window() {
        Window window = getWindow();
        window.getDecorView();
        return window;
    }

    public TheDialog setFullWidth() {
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        window().setLayout(width, height);
        return this;
    }

    public TheDialog setHeight(int height) {
        this.height = height;
        window().setLayout(width, height);
        return this;
    }

    public TheDialog setGravity(int gravity) {
        window().setGravity(gravity);
        return this;
    }

    /**
     * Padding of the window around the content, on all four sides.
     */
    public TheDialog setPadding(int padding) {
        window().getDecorView().setPadding(padding, padding, padding, padding);
        return this;
    }

    public TheDialog setBackgroundColor(int color) {
        window().setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }
}
