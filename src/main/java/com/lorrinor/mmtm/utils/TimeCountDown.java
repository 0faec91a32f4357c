package com.lorrinor.mmtm.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Second countdown on the main thread: start(3, cb) calls onNext(3) at once, onNext(2) and
 * onNext(1) a second apart, then onComplete() a second later. Starting again cancels a countdown
 * that is still running.
 */
public class TimeCountDown {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public void start(final int seconds, final TimeCallback callback) {
        // Any earlier runnable is removed first, so two countdowns never tick into callbacks at
        // once.
        cancel();
        tick = new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                if (left > 0) {
                    callback.onNext(left);
                    left--;
                    // Reposts itself, so each onNext comes 1000 ms after the one before on the
                    // main looper.
                    handler.postDelayed(this, 1000);
                } else {
                    // Cleared before onComplete, so a cancel after the end does nothing and a
                    // start() from onComplete begins cleanly.
                    tick = null;
                    callback.onComplete();
                }
            }
        };
        // The first tick runs at once on the caller's thread. With seconds 0 or less, onComplete
        // comes before start() returns.
        tick.run();
    }

    private void cancel() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    /**
     * Stops the countdown, so its callbacks no longer reach a closed screen. Null-safe.
     */
    public static void onDestroy(TimeCountDown timeCountDown) {
        if (timeCountDown != null) {
            timeCountDown.cancel();
        }
    }

    public interface TimeCallback {
        void onNext(int second);

        void onComplete();
    }
}
