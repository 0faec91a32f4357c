// Stand-in for the author's helper library com.github.progresslayout, written from the app's callers.
package com.github.progresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows its own children as content, or a progress, error or no-network
 * view in their place (see {@link ProgressStates}).
 */
public class ProgressLinearLayout extends LinearLayout implements ProgressInter {

    private final ProgressStates states = new ProgressStates(this);

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorOnClickListener(ProgressListener.ErrorOnClickListener listener) {
        states.setErrorOnClickListener(listener);
    }

    public void setNoNetworkOnClickListener(ProgressListener.NoNetworkOnClickListener listener) {
        states.setNoNetworkOnClickListener(listener);
    }

    @Override
    public boolean isShowProgress() {
        return states.isShowProgress();
    }

    @Override
    public boolean isShowEmpty() {
        return states.isShowEmpty();
    }

    @Override
    public void showContent() {
        states.showContent();
    }

    public void showProgress() {
        states.showProgress();
    }

    @Override
    public void showError() {
        states.showError();
    }

    @Override
    public void showNoNetwork() {
        states.showNoNetwork();
    }
}
