// Stand-in for the Weibo SDK 4.x surface the app uses (com.sina.weibo.sdk; the served 11.x has another API),
// written from the app's callers. Sign-in and share can not be reached here: they answer cancelled, the
// client counts as not installed, and only a test's own call sets another answer.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Weibo share. As in SDK 4.x the outcome is not given to shareMessage: the host forwards its
 * next activity result to doResultIntent, which answers the share that is waiting (cancelled,
 * unless a test has set testAnswer). shareMessage keeps the message in lastMessage.
 */
public class WbShareHandler {

    public static final int ANSWER_CANCEL = 0;
    public static final int ANSWER_SUCCESS = 1;
    public static final int ANSWER_FAIL = 2;

    /** Test hook: the answer a waiting share gets (plain: cancelled). */
    public static int testAnswer = ANSWER_CANCEL;
    /** The last message handed to shareMessage. */
    public static WeiboMultiMessage lastMessage;

    private boolean waiting;

    public WbShareHandler(Activity activity) {
    }

    /**
     * There is no Weibo to register with here.
     */
    public void registerApp() {
    }

    /**
     * No progress is shown: nothing is sent.
     */
    public void setProgressColor(int color) {
    }

    /**
     * clientOnly is ignored here; in the SDK, true restricts sharing to the Weibo client, with no
     * web fallback.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastMessage = message;
        waiting = true;
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (!waiting || callback == null) {
            return;
        }
        waiting = false;
        if (testAnswer == ANSWER_SUCCESS) {
            callback.onWbShareSuccess();
        } else if (testAnswer == ANSWER_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
