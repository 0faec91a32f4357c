package com.ly.baselib.tools;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Click debouncer shared by the base screens. Each screen passes its own key (its creation time),
 * so the last click time is kept per screen.
 */
public class ClickTools {

    private static final ClickTools instance = new ClickTools();

    /**
     * A key stays until removed, one entry per screen.
     */
    private final Map<Long, Long> lastClickTime = new HashMap<>();

    private ClickTools() {
    }

    public static ClickTools get() {
        return instance;
    }

    /**
     * @return true when the previous accepted click for this key came less than interval ms ago;
     * otherwise the click is recorded and false is returned
     */
    public boolean isFastClick(Long key, View view, long interval) {
        // uptimeMillis only moves forward and ignores wall-clock changes.
        long now = SystemClock.uptimeMillis();
        Long last = lastClickTime.get(key);
        // A rejected click leaves the time alone, so the interval counts from the last accepted
        // click, not from the last tap.
        if (last != null && now - last < interval) {
            return true;
        }
        lastClickTime.put(key, now);
        return false;
    }

    /**
     * Forgets the key, when its screen is gone.
     */
    public void removeLastClickTime(Long key) {
        lastClickTime.remove(key);
    }

    /**
     * Resets the key's time, so the first click after the screen comes back is never dropped.
     */
    public void clearLastClickTime(Long key) {
        // The same as removeLastClickTime: no time recorded means the next click passes.
        lastClickTime.remove(key);
    }
}
