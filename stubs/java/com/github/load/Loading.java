// Stand-in for the author's helper library com.github.load, written from the app's callers.
package com.github.load;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One loading dialog for the whole app. show() on the screen that already shows it keeps it; on
 * another screen it replaces it. dismissLoading() closes whichever is showing.
 */
public final class Loading {

    private static Dialog dialog;
    private static Context owner;

    private Loading() {
    }

    /**
     * Shows the loading dialog; back and outside touches do not close it.
     */
    public static void show(Context context) {
        showForExit(context, false);
    }

    /**
     * Shows the loading dialog; canExit tells whether back and outside touches close it.
     */
    public static void showForExit(Context context, boolean canExit) {
        if (dialog != null && owner == context && dialog.isShowing()) {
            dialog.setCancelable(canExit);
            dialog.setCanceledOnTouchOutside(canExit);
            return;
        }
        dismissLoading();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog loading = new Dialog(context);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(new ProgressBar(context));
        loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading.setCancelable(canExit);
        loading.setCanceledOnTouchOutside(canExit);
        dialog = loading;
        owner = context;
        loading.show();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            owner = null;
        }
    }
}
