// Stand-in for the author's helper library com.github.progresslayout, written from the app's callers.
package com.github.progresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows its own children as content, or a progress, empty, error or no-network
 * view in their place (see {@link ProgressStates}).
 */
public class ProgressRelativeLayout extends RelativeLayout implements ProgressInter {

    private final ProgressStates states = new ProgressStates(this);

    public ProgressRelativeLayout(Context context) {
        super(context);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorOnClickListener(ProgressListener.ErrorOnClickListener listener) {
        states.setErrorOnClickListener(listener);
    }

    public void setNoNetworkOnClickListener(ProgressListener.NoNetworkOnClickListener listener) {
        states.setNoNetworkOnClickListener(listener);
    }

    /**
     * The view shown by showEmpty(); without it a "暂无数据" text is shown.
     */
    public void setEmptyView(View view) {
        states.setEmptyView(view);
    }

    /**
     * The direct child with this id stays visible in every state.
     */
    public void addIgnoreViewId(int id) {
        states.addIgnoreViewId(id);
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

    public void showEmpty() {
        states.showEmpty();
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
