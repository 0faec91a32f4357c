// Stand-in for the Weibo SDK 4.x surface the app uses (com.sina.weibo.sdk; the served 11.x has another API),
// written from the app's callers. Sign-in and share can not be reached here: they answer cancelled, the
// client counts as not installed, and only a test's own call sets another answer.
package com.sina.weibo.sdk.auth;

/**
 * A granted Weibo token and the user's uid.
 */
public class Oauth2AccessToken {

    private final String token;
    private final String uid;

    /**
     * For a test that sets SsoHandler.testToken.
     */
    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
