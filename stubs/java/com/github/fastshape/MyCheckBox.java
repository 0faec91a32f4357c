// Stand-in for the author's helper library com.github.fastshape, written from the app's callers.
package com.github.fastshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.github.fastshape.viewhelper.SecondHelper;

/**
 * A CheckBox whose left drawable (and background shape) is set through {@link #getViewHelper()}.
 */
public class MyCheckBox extends CheckBox {

    private SecondHelper viewHelper;

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondHelper getViewHelper() {
        if (viewHelper == null) {
            viewHelper = new SecondHelper(this);
        }
        return viewHelper;
    }
}
