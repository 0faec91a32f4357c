// Stand-in for the author's helper library com.github.fastshape, written from the app's callers.
package com.github.fastshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.fastshape.viewhelper.SecondHelper;

/**
 * A TextView whose background shape is set through {@link #getViewHelper()}.
 */
public class MyTextView extends TextView {

    private SecondHelper viewHelper;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondHelper getViewHelper() {
        if (viewHelper == null) {
            viewHelper = new SecondHelper(this);
        }
        return viewHelper;
    }
}
