/*
 * Wraps order and goods calls that need dialogs or fixed parameters. cancelOrSureOrder picks a
 * flow by type: 1 fetches cancel reasons, shows a picker and then sends the cancel. Any other
 * value asks the user to confirm receipt and then sends that. Both flows end in the same a3006 AES
 * request, whose result goes to the caller's callback. Each shows the loading indicator before a
 * request.
 */
package com.lorrinor.mmtm.network;

import android.app.Activity;
import android.content.DialogInterface;

import com.github.load.Loading;
import com.github.mydialog.MyDialog;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.OrderCancelDialog;
import com.lorrinor.mmtm.module.my.response.ReasonListRes;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiHelper {

    private static void sureOrder(final Activity activity, final String orderNo, final MyCallBack callBack) {
        MyDialog.Builder builder = new MyDialog.Builder(activity);
        builder.setMessage("是否确认收货?");
        // The negative button only dismisses the dialog, so nothing is sent unless the user
        // confirms.
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Loading.show(activity);
                Map map = new HashMap();
                map.put(Req.login_token, UserUtils.getToken());
                map.put(Req.order_no, orderNo);
                // Type 2 marks this a3006 request as a receipt confirmation.
                map.put(Req.type, "2");
                Api.request1(ActionId.a3006, map, callBack);
            }
        });
        builder.create().show();
    }

    public static void cancelOrSureOrder(final Activity activity, final String orderNo, int type, MyCallBack callBack) {
        // Any type other than 1, such as 0 or 2, takes the confirm-receipt path.
        if (type == 1) cancelOrder(activity, orderNo, callBack);
        else sureOrder(activity, orderNo, callBack);
    }

    private static void cancelOrder(final Activity activity, final String orderNo, final MyCallBack callBack) {
        getReason(activity, orderNo, callBack);
    }

    private static void getReason(final Activity activity, final String orderNo, final MyCallBack callBack) {
        Loading.show(activity);

        Map map = new HashMap();
        Api.request0(ActionId.a3017, map, new MyCallBack<ReasonListRes>(activity) {
            @Override
            public void onSuccess(ReasonListRes response, int code, String msg) {
                // A null response shows no dialog, and the caller's callback is never called.
                if (response != null) {
                    OrderCancelDialog dialog = new OrderCancelDialog(activity);
                    dialog.setListener(new OrderCancelDialog.ResultListener() {
                        @Override
                        public void result(String reason) {
                            Loading.show(activity);
                            Map map = new HashMap();
                            map.put(Req.login_token, UserUtils.getToken());
                            map.put(Req.order_no, orderNo);
                            // Type 1, with the chosen reason under remark, makes this a3006
                            // request a cancellation.
                            map.put(Req.type, "1");
                            map.put("remark", reason);
                            Api.request1(ActionId.a3006, map, callBack);
                        }
                    });
                    // The reasons from the response feed the dialog; its listener, set above,
                    // sends the cancel with whichever string it reports.
                    dialog.start(response.getList(), activity);
                }
            }
        });
    }

    public static void getActiveSpec(String activity_type, String goods_id, String activity_id, String shop_price, MyCallBack callBack) {
        Map map = new HashMap();
        map.put("activity_type", activity_type);
        map.put(Req.goods_id, goods_id);
        // activity_id is sent under the sku_id key.
        map.put(Req.sku_id, activity_id);
        map.put("shop_price", shop_price);
        Api.request0(ActionId.a6017, map, callBack);
    }

    public static void getAppIcon(MyCallBack callBack) {
        Map map = new HashMap();
        // login_token and goods_id are sent as empty strings, and share_type as 1.
        map.put(Req.login_token, "");
        map.put("share_type", "1");
        map.put(Req.goods_id, "");
        Api.request0(ActionId.a1011, map, callBack);
    }
}
