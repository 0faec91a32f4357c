/*
 * Replaces a TabLayout tab's view with a red TextView inflated from tab_item_layout, at 16sp
 * unless a size is given.
 */
package com.lorrinor.mmtm.utils;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.TextView;

import com.lorrinor.mmtm.R;

public class TabUtils {

    public static void setCustomTab(Activity activity, TabLayout.Tab tab) {
        setCustomTab(activity,tab,16);
    }

    public static void setCustomTab(Activity activity, TabLayout.Tab tab, int size) {
        TextView textView;
        // Inflated with no parent, so the layout's root must be a TextView for the cast to work;
        // the tab's text is copied once, at this call.
        textView = (TextView) activity.getLayoutInflater().inflate(R.layout.tab_item_layout, null);
        textView.setTextColor(ContextCompat.getColor(activity,R.color.red));
        // The size is in sp, so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        textView.setText(tab.getText());
        tab.setCustomView(textView);
    }
}
