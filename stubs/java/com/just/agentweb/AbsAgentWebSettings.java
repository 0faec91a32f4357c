// Stand-in for the AgentWeb 4.x web view wrapper (com.just.agentweb; not served), written from the app's
// callers: it loads the page in a real android.webkit.WebView added to the parent the app hands in.
package com.just.agentweb;

/**
 * Base of custom web view settings; a subclass is handed its AgentWeb.
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings {

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
