// Stand-in for the author's helper library com.github.fastshape, written from the app's callers.
package com.github.fastshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.fastshape.viewhelper.FirstHelper;

/**
 * A LinearLayout whose background shape is set through {@link #getViewHelper()}.
 */
public class MyLinearLayout extends LinearLayout {

    private FirstHelper viewHelper;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHelper getViewHelper() {
        if (viewHelper == null) {
            viewHelper = new FirstHelper(this);
        }
        return viewHelper;
    }
}
