/*
 * Passes all three constructor forms straight to the shared dialog base; start receives a
 * CheckUpdateRes and, as written, leaves the dialog unchanged.
 */
package com.lorrinor.mmtm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.network.response.CheckUpdateRes;

public class UpgradeDialog extends TheDialog {

    public UpgradeDialog(@NonNull Context context) {
        super(context);
    }

    public UpgradeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public UpgradeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void start(CheckUpdateRes checkUpdateRes){

    }
}
