/*
 * Converts points to pixels using the horizontal density: 1pt is 1/72 inch, so at xdpi 320, 36pt
 * gives 160px, truncated.
 */
package com.lorrinor.mmtm.utils;

import android.content.Context;

public class DisplayUtils {

    public static int pt2Px(Context context, int pt) {
        return (int) (pt * context.getResources().getDisplayMetrics().xdpi / 72);
    }
}
