// Stand-in for the author's SDK wrapper library com.sdklibrary (WeChat part), written from the app's callers.
// WeChat can not be reached here: WeChat counts as not installed, sign-in and share answer cancelled, pay
// answers unpaid, and only a test's own call sets another answer; what the app hands in is kept for tests.
package com.sdklibrary.base.wx.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sdklibrary.base.wx.inter.MyWXCallback;
import com.sdklibrary.base.wx.share.bean.MyWXSmallProgramHelper;
import com.sdklibrary.base.wx.share.bean.MyWXWebHelper;

/**
 * WeChat sign-in and share. WeChat counts as not installed (testInstalled); sign-in and share
 * answer cancelled on the main thread unless a test has set testLoginAnswer / testShareAnswer.
 * Shares keep their helper in lastWebHelper / lastSmallProgramHelper.
 */
public class MyWXShare {

    public static final int ANSWER_CANCEL = 0;
    public static final int ANSWER_SUCCESS = 1;
    public static final int ANSWER_FAIL = 2;

    /** Test hook: whether WeChat counts as installed (plain: not installed). */
    public static boolean testInstalled = false;
    /** Test hook: the answer login gives (plain: cancelled). */
    public static int testLoginAnswer = ANSWER_CANCEL;
    /** Test hook: the user a successful login returns; a success without one answers failed. */
    public static MyWXUserInfo testLoginUser;
    /** Test hook: the answer shareWeb and shareSmallProgram give (plain: cancelled). */
    public static int testShareAnswer = ANSWER_CANCEL;

    /** The app id last handed to newInstance. */
    public static String appId;
    /** The last web page handed to shareWeb. */
    public static MyWXWebHelper lastWebHelper;
    /** The last mini program handed to shareSmallProgram. */
    public static MyWXSmallProgramHelper lastSmallProgramHelper;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyWXShare() {
    }

    public static MyWXShare newInstance(Activity activity) {
        return new MyWXShare();
    }

    public static MyWXShare newInstance(Activity activity, String appId) {
        MyWXShare.appId = appId;
        return new MyWXShare();
    }

    public boolean isInstall() {
        return testInstalled;
    }

    public boolean noInstall() {
        return !isInstall();
    }

    public void login(final MyWXLoginCallback callback) {
        final int answer = testLoginAnswer;
        final MyWXUserInfo user = testLoginUser;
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

    public void shareWeb(MyWXWebHelper helper, MyWXCallback callback) {
        lastWebHelper = helper;
        answerShare(callback);
    }

    public void shareSmallProgram(MyWXSmallProgramHelper helper, MyWXCallback callback) {
        lastSmallProgramHelper = helper;
        answerShare(callback);
    }

    private void answerShare(final MyWXCallback callback) {
        final int answer = testShareAnswer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == ANSWER_SUCCESS) {
                    callback.onSuccess();
                } else if (answer == ANSWER_CANCEL) {
                    callback.onCancel();
                } else {
                    callback.onFail();
                }
            }
        });
    }
}
