// Stand-in for the author's helper library com.github.androidtools, written from the app's callers.
package com.github.androidtools;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message cancels the one on screen. The Application calls
 * {@link #init(Context)} once for the forms without a Context.
 */
public final class ToastUtils {

    private static Context appContext;
    private static Toast toast;

    private ToastUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(String msg) {
        if (appContext == null) {
            throw new IllegalStateException("ToastUtils.init(Context) has not been called");
        }
        showToast(appContext, msg);
    }

    public static void showToast(Context context, String msg) {
        cancelToast();
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
