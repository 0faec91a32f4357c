// Stand-in for the AgentWeb 4.x web view wrapper (com.just.agentweb; not served), written from the app's
// callers: it loads the page in a real android.webkit.WebView added to the parent the app hands in.
package com.just.agentweb;

/**
 * Web view settings of an AgentWeb (the app only names the type).
 */
public interface IAgentWebSettings {
}
