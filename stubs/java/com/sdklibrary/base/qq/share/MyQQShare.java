// Stand-in for the author's SDK wrapper library com.sdklibrary (QQ part), written from the app's callers.
// QQ can not be reached here: sign-in and share answer cancelled, and only a test's own call sets another
// answer; what the app hands in is kept for tests.
package com.sdklibrary.base.qq.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sdklibrary.base.qq.share.bean.MyQQUserInfo;
import com.sdklibrary.base.qq.share.bean.MyQQWebHelper;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in and share. Both answer cancelled on the main thread unless a test has set
 * testLoginAnswer / testShareAnswer. shareWeb keeps its helper in lastWebHelper.
 */
public class MyQQShare {

    public static final int ANSWER_CANCEL = 0;
    public static final int ANSWER_SUCCESS = 1;
    public static final int ANSWER_FAIL = 2;

    /** Test hook: the answer login gives (plain: cancelled). */
    public static int testLoginAnswer = ANSWER_CANCEL;
    /** Test hook: the user a successful login returns; a success without one answers failed. */
    public static MyQQUserInfo testLoginUser;
    /** Test hook: the answer shareWeb gives (plain: cancelled). */
    public static int testShareAnswer = ANSWER_CANCEL;

    /** The app id the app set last. */
    public static String appId;
    /** The last web page handed to shareWeb. */
    public static MyQQWebHelper lastWebHelper;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyQQShare() {
    }

    public static void setAppId(String appId) {
        MyQQShare.appId = appId;
    }

    public static MyQQShare newInstance(Activity activity) {
        return new MyQQShare();
    }

    public static MyQQShare newInstance(Activity activity, String appId) {
        MyQQShare.appId = appId;
        return new MyQQShare();
    }

    public void login(final MyQQLoginCallback callback) {
        final int answer = testLoginAnswer;
        final MyQQUserInfo user = testLoginUser;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == ANSWER_SUCCESS && user != null) {
                    callback.loginSuccess(user);
                } else if (answer == ANSWER_CANCEL) {
                    callback.loginCancel();
                } else {
                    callback.loginFail();
                }
            }
        });
    }

    public void shareWeb(MyQQWebHelper helper, final MyQQShareListener listener) {
        lastWebHelper = helper;
        final int answer = testShareAnswer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == ANSWER_SUCCESS) {
                    listener.doComplete(new JSONObject());
                } else if (answer == ANSWER_CANCEL) {
                    listener.doCancel();
                } else {
                    listener.doError(new UiError(-1, "QQ can not be reached here", null));
                }
            }
        });
    }
}
