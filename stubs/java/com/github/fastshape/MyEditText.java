// Stand-in for the author's helper library com.github.fastshape, written from the app's callers.
package com.github.fastshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A EditText usable from layouts; the app sets no shape on it from code.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
