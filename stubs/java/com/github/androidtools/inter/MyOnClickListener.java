// Stand-in for the author's helper library com.github.androidtools, written from the app's callers.
package com.github.androidtools.inter;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming within {@link #MIN_CLICK_DELAY} ms of the last accepted
 * one on the same listener, and hands the accepted clicks to {@link #onNoDoubleClick(View)}.
 */
public abstract class MyOnClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY = 800;

    private long lastClickTime;
    private boolean clicked;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < MIN_CLICK_DELAY) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        onNoDoubleClick(v);
    }

    protected abstract void onNoDoubleClick(View v);
}
