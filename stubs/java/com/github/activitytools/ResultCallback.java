// Stand-in for the author's helper library com.github.activitytools, written from the app's callers.
package com.github.activitytools;

import android.content.Intent;

/**
 * Receives the result of an activity started through ActTools.
 */
public interface ResultCallback {

    /**
     * @param data may be null
     */
    void onActivityResult(int resultCode, Intent data);
}
