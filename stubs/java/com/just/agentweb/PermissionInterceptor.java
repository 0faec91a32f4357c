// Stand-in for the AgentWeb 4.x web view wrapper (com.just.agentweb; not served), written from the app's
// callers: it loads the page in a real android.webkit.WebView added to the parent the app hands in.
package com.just.agentweb;

public interface PermissionInterceptor {

    /**
     * @return true to refuse the permissions the page asks for
     */
    boolean intercept(String url, String[] permissions, String action);
}
