// Stand-in for the Weibo SDK 4.x surface the app uses (com.sina.weibo.sdk; the served 11.x has another API),
// written from the app's callers. Sign-in and share can not be reached here: they answer cancelled, the
// client counts as not installed, and only a test's own call sets another answer.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Weibo sign-in. authorize answers on the main thread: cancelled, unless a test has set
 * testAnswer (and testToken for a success).
 */
public class SsoHandler {

    public static final int ANSWER_CANCEL = 0;
    public static final int ANSWER_SUCCESS = 1;
    public static final int ANSWER_FAIL = 2;

    /** Test hook: the answer authorize gives (plain: cancelled). */
    public static int testAnswer = ANSWER_CANCEL;
    /** Test hook: the token a success answer carries; a success without one answers failed. */
    public static Oauth2AccessToken testToken;

    /**
     * The activity is ignored: unlike the SDK, nothing is launched.
     */
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final int answer = testAnswer;
        final Oauth2AccessToken token = testToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == ANSWER_SUCCESS && token != null) {
                    listener.onSuccess(token);
                } else if (answer == ANSWER_CANCEL) {
                    listener.cancel();
                } else {
                    listener.onFailure(new WbConnectErrorMessage("-1", "Weibo can not be reached here"));
                }
            }
        });
    }

    /**
     * authorize has already answered, so a forwarded activity result has nothing left to do.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
