/*
 * Adds one hook to the shared dialog base: each time its window gains or loses focus, it calls the
 * registered ViewChangeListener. The constructors only pass their arguments through, and nothing
 * happens when no listener is set.
 */
package com.lorrinor.mmtm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.mydialog.TheDialog;

/**
 *  规格对话框
 */
public class SpecDialog extends TheDialog {
    private ViewChangeListener listener;

    public ViewChangeListener getListener() {
        return listener;
    }

    public void setListener(ViewChangeListener listener) {
        this.listener = listener;
    }

    public SpecDialog(@NonNull Context context) {
        super(context);
    }

    public SpecDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SpecDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Fires after the base handling, both when focus is gained and when it is lost, so the
     * listener cannot tell which case occurred.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(listener != null){
            listener.change();
        }
    }

    public interface ViewChangeListener{
        void change();
    }
}
