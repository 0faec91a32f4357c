/*
 * Sends an order's payment status to the server as action a3015, along with the current login
 * token, and ignores the reply.
 */
package com.lorrinor.mmtm.utils;

import android.app.Activity;

import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.Req;

import java.util.HashMap;
import java.util.Map;

public class PayResultUpload {

    /**
     * 上传支付结果
     *
     * @param orderNo    : 订单号
     * @param payStatus: 支付状态
     */
    public static void payResult(Activity activity, String orderNo, int payStatus) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(Req.login_token, UserUtils.getToken());
        hashMap.put(Req.order_no, orderNo);
        // "pay_status" is a literal key, unlike the other two keys, which come from Req.
        hashMap.put("pay_status", payStatus);
        Api.request1(ActionId.a3015, hashMap, new MyCallBack<Object>(activity) {

            @Override
            public void onError(Throwable e, boolean noToast) {
                // Never shows a toast, whatever flag was passed in.
                super.onError(e, true);
            }

            @Override
            public void onComplete() {
                // Leaves completion to the base callback.
                super.onComplete();
            }

            @Override
            public void onSuccess(Object data, int code, String msg) {

            }
        });
    }

}
