// Stand-in for the author's helper library com.github.progresslayout, written from the app's callers.
package com.github.progresslayout;

/**
 * Click listeners of the retry views of the progress layouts.
 */
public interface ProgressListener {

    interface ErrorOnClickListener {
        void errorOnClick();
    }

    interface NoNetworkOnClickListener {
        void noNetworkOnClick();
    }
}
