// Stand-in for the author's helper library com.github.androidtools, written from the app's callers.
package com.github.androidtools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;

/**
 * Screen sizes, dp conversion, clipboard and exact decimal arithmetic for prices.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Puts the text on the system clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dipToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dipToPx(context, dpValue);
    }

    /**
     * a + b without binary rounding, e.g. 0.1 + 0.2 gives 0.3.
     */
    public static double jiaFa(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a - b without binary rounding, e.g. 58.0 - 8.0 gives 50.0.
     */
    public static double jianFa(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a * b without binary rounding, e.g. 19.9 * 2 gives 39.8.
     */
    public static double chengFa(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }
}
