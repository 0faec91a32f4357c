// Stand-in for the author's SDK wrapper library com.sdklibrary (WeChat part), written from the app's callers.
// WeChat can not be reached here: WeChat counts as not installed, sign-in and share answer cancelled, pay
// answers unpaid, and only a test's own call sets another answer; what the app hands in is kept for tests.
package com.sdklibrary.base.wx.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sdklibrary.base.wx.inter.MyWXCallback;

/**
 * WeChat pay. WeChat is not installed here, so nothing is paid: startPay answers onFail on the
 * main thread, unless a test has set testAnswer.
 */
public class MyWXPay {

    public static final int ANSWER_CANCEL = 0;
    public static final int ANSWER_SUCCESS = 1;
    public static final int ANSWER_FAIL = 2;

    /** Test hook: the answer startPay gives (plain: unpaid, onFail). */
    public static int testAnswer = ANSWER_FAIL;
    /** The configuration the app set. */
    public static String appId;
    public static String partnerId;
    public static String key;
    /** The last order handed to startPay. */
    public static MyWXOrderBean lastOrder;

    private MyWXPay() {
    }

    public static void setConfig(String appId, String partnerId, String key) {
        MyWXPay.appId = appId;
        MyWXPay.partnerId = partnerId;
        MyWXPay.key = key;
    }

    public static MyWXPay newInstance(Activity activity) {
        return new MyWXPay();
    }

    public void startPay(MyWXOrderBean order, final MyWXCallback callback) {
        lastOrder = order;
        final int answer = testAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
