// Stand-in for the AgentWeb 4.x web view wrapper (com.just.agentweb; not served), written from the app's
// callers: it loads the page in a real android.webkit.WebView added to the parent the app hands in.
package com.just.agentweb;

/**
 * Passes the activity's lifecycle on to the web view.
 */
public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
