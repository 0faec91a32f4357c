// Stand-in for the Weibo SDK 4.x surface the app uses (com.sina.weibo.sdk; the served 11.x has another API),
// written from the app's callers. Sign-in and share can not be reached here: they answer cancelled, the
// client counts as not installed, and only a test's own call sets another answer.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's Weibo registration: app key, redirect url and scope.
 */
public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
