// Stand-in for the AgentWeb 4.x web view wrapper (com.just.agentweb; not served), written from the app's
// callers: it loads the page in a real android.webkit.WebView added to the parent the app hands in.
package com.just.agentweb;

/**
 * The built AgentWeb before its first page: ready() sets the web view up, go(url) loads the page.
 */
public class PreAgentWeb {

    private final AgentWeb agentWeb;
    private boolean isReady;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        if (!isReady) {
            agentWeb.ready();
            isReady = true;
        }
        return this;
    }

    public AgentWeb go(String url) {
        ready();
        agentWeb.go(url);
        return agentWeb;
    }
}
