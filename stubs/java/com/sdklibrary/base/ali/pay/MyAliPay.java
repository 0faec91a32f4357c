// Stand-in for the author's SDK wrapper library com.sdklibrary (Alipay part), written from the app's callers.
// It hands the payment on to the served Alipay SDK (com.alipay.sdk.app.PayTask).
package com.sdklibrary.base.ali.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs Alipay's PayTask.payV2 off the main thread and answers on it: resultStatus 9000 is
 * paySuccess, 6001 payCancel, anything else payFail.
 */
public class MyAliPay {

    /** The configuration the app set. */
    public static String appId;
    public static String partnerId;
    public static String key;
    /** The last order handed to startPay. */
    public static MyAliOrderBean lastOrder;

    private final Activity activity;

    private MyAliPay(Activity activity) {
        this.activity = activity;
    }

    public static void setConfig(String appId, String partnerId, String key) {
        MyAliPay.appId = appId;
        MyAliPay.partnerId = partnerId;
        MyAliPay.key = key;
    }

    public static MyAliPay newInstance(Activity activity) {
        return new MyAliPay(activity);
    }

    public void startPay(final MyAliOrderBean order, final MyAliPayCallback callback) {
        lastOrder = order;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> raw = new PayTask(activity).payV2(order.getOrderInfo(), true);
                final PayResult result = new PayResult(raw);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(result.getResultStatus())) {
                            callback.paySuccess(result);
                        } else if ("6001".equals(result.getResultStatus())) {
                            callback.payCancel();
                        } else {
                            callback.payFail();
                        }
                    }
                });
            }
        }).start();
    }
}
