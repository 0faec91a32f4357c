/*
 * Shows a payment-method picker for one order, asks the server for prepay data for the chosen
 * method, and hands that data to the Alipay app SDK, to an Alipay H5 page activity or to the
 * WeChat pay wrapper. setPayContent must run before start, because start builds one PayWayItemView
 * row per PaySourceRes and initData stops early when the list is null. Outcomes go through
 * payResult or payCancel, which record payStatus. setPayResult then reports that status to
 * PayResultListener together with the pay type of the selected row. payResult also passes the
 * outcome and order number to PayResultUpload.
 */
package com.lorrinor.mmtm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.load.Loading;
import com.github.mydialog.TheDialog;
import com.sdklibrary.base.ali.pay.PayResult;
import com.sdklibrary.base.wx.inter.MyWXCallback;
import com.sdklibrary.base.wx.pay.MyWXOrderBean;
import com.sdklibrary.base.wx.pay.MyWXPay;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.response.AliPayData;
import com.lorrinor.mmtm.module.classify.response.PaySourceRes;
import com.lorrinor.mmtm.module.classify.response.PrePayResponse;
import com.lorrinor.mmtm.module.classify.response.WechatPayData;
import com.lorrinor.mmtm.module.pay.AliH5PayActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.PayResultUpload;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWayDialog extends TheDialog {
    /**
     * Held as the host activity; every constructor casts the context to FragmentActivity, so any
     * other Context type throws ClassCastException at construction.
     */
    private Activity activity;
    private ImageView ibPayDialogClose;
    private TextView tvPayDialogMoney;
    private TextView tvPayDialogCommit;
    private LinearLayout llPayDialogWay;
    /**
     * These four fields are filled by setPayContent; paySource keeps 1 unless that call replaces
     * it, and is sent as pay_source.
     */
    List<PaySourceRes> list;
    String order_no;
    double order_amount;
    int paySource=1;


    /**
     * payType_Ali selects the in-app SDK route when the server returns Alipay data; any other type
     * with Alipay data goes to the H5 page, and PayWayItemView uses payType_YUE to show a price
     * instead of a description.
     */
    public final static int payType_Ali=1;
    public final static int payType_WX=4;
    public final static int payType_YUE=6;
private final int payStatus_Success=1;
private final int payStatus_Fail=2;
private final int payStatus_cancel=0;

    /**
     * Starts as cancel, so a report made before any payResult call arrives as onCancel.
     */
    private int payStatus=payStatus_cancel;

    public PayResultListener payResultListener;

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    public PayWayDialog(@NonNull Context context) {
        super(context);
        activity = (FragmentActivity) context;
    }

    public PayWayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        activity = (FragmentActivity) context;
    }

    public PayWayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = (FragmentActivity) context;
    }


    public void start() {
        View view = getLayoutInflater().inflate(R.layout.order_pay_dialog, null);
        initView(view);
        initData();
        setContentView(view);
        show();

    }


    /**
     * Points at the first row after initData; it stays null only when start has not built any rows
     * or the list was empty, which startPay checks for.
     */
    private PayWayItemView currentSelectView;

    /**
     * Concatenating the double gives its default text form, e.g. 12.5 shows "¥12.5" and 10 shows
     * "¥10.0".
     */
    private void initData() {
        if(list==null){
            return;
        }
        tvPayDialogMoney.setText("¥" + order_amount);
        llPayDialogWay.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PaySourceRes paySourceRes = list.get(i);
            PayWayItemView payWayItemView = new PayWayItemView(activity);
               if(i==0){
                   currentSelectView =payWayItemView;
               }
            payWayItemView.setData(paySourceRes,i);
            payWayItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is this listener's own row, so tapping the row that is already selected
                    // does nothing.
                    if(currentSelectView!=v) {
                        currentSelectView.getIvPayStatus().setImageResource(R.drawable.rb_normal);
                        currentSelectView = payWayItemView;
                        // Rows other than the first get their pay type only here, because setData
                        // stores it just for position 0.
                        currentSelectView.setPayType(paySourceRes.getPay_type());
                        currentSelectView.getIvPayStatus().setImageResource(R.drawable.rb_check);
                    }
                }
            });
            llPayDialogWay.addView(payWayItemView);
        }
    }


    private void initView(View view) {
        ibPayDialogClose = view.findViewById(R.id.ibPayDialogClose);
        tvPayDialogMoney = view.findViewById(R.id.tvPayDialogMoney);
        llPayDialogWay = view.findViewById(R.id.llPayDialogWay);
        tvPayDialogCommit = view.findViewById(R.id.tvPayDialogCommit);


        tvPayDialogCommit.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                startPay();
            }
        });


        // Closing counts as a user cancel and is reported through the listener; payCancel
        // dismisses again, which is harmless on a dismissed dialog.
        ibPayDialogClose.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dismiss();
                payCancel();
            }
        });

    }

    //取消支付
    @Override
    public void onBackPressed() {
        // While the dialog is visible, Back is treated like the close button; otherwise the
        // default handling runs.
        if(this.isShowing()){
            this.dismiss();
            payCancel();
            return;
        }
        super.onBackPressed();

    }

    //是否支付
    private void setPayResult() {
        // With no listener set, the outcome is dropped; currentSelectView must be non-null here
        // because its pay type is read for every branch.
        if(payResultListener!=null){
            if(this.payStatus==payStatus_Success){
               payResultListener.onSuccess(currentSelectView.getPayType());
            }else
            if(this.payStatus==payStatus_Fail){
                payResultListener.onFail(currentSelectView.getPayType());
            }else
            if(this.payStatus==payStatus_cancel) {
               payResultListener.onCancel(currentSelectView.getPayType());
            }
           }
    }


    /**
     * Only stores the values; they take effect the next time start builds the view.
     */
    public void setPayContent(List<PaySourceRes>list,String order_no,double order_amount,int paySource) {
         this.list=list;
         this.order_no=order_no;
         this.order_amount=order_amount;
         this.paySource=paySource;
    }

    private void startPay() {
//    1 支付宝,4 微信,6 余额支付

        if (currentSelectView == null) {
            ToastUtils.showToast("请选择支付方式");
            return;
        }

        int payType = currentSelectView.getPayType();

        Loading.show(activity);
        // The prepay request carries the user token, the order number, the source passed to
        // setPayContent and the selected row's pay type.
        Map<String,Object> map=new HashMap<>();
        map.put("login_token", UserUtils.getToken());
        map.put("order_no",order_no);
        map.put("pay_source",paySource);
        map.put("pay_type",payType);

        Api.request1(ActionId.a3012, map, new MyCallBack<PrePayResponse>(activity) {
            @Override
            public void onSuccess(PrePayResponse response, int code, String msg) {
                // Alipay data is checked before WeChat data, so Alipay wins if the response
                // carries both; a response with neither starts no payment.
                if(response!=null){
                    if (response.getAlipay_data() != null) {
                        if (payType == payType_Ali) {
                            aliPayForApp(response.getAlipay_data());
                        } else {
                            aliPay(response.getAlipay_data());
                        }
                    }else if (response.getWechat_data() != null) {
                        weChatPay(response.getWechat_data());
                    }
                }else {
                    // A null response is treated as a finished payment: the dialog closes and
                    // payResult(1) reports success and uploads it.
                    payStatus=payStatus_Success;
                    dismiss();
                    payResult(1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean noToast) {
                // Any request failure closes the dialog and is reported as a failure with flag 2.
                super.onError(ex, noToast);
                dismiss();
                payResult(2);
            }
        });
    }


    //H5  阿里
    private void aliPay(AliPayData aliPayData) {
        // The server's mweb_url is passed to AliH5PayActivity under the "url" key, and the result
        // comes back through the ActTools callback.
        Intent intent=new Intent(activity,AliH5PayActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("url",aliPayData.getMweb_url());
        intent.putExtras(bundle);

        ActTools.get((FragmentActivity) activity).
                startForResult(intent, AliH5PayActivity.class, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // Only RESULT_OK is examined: "9000" leads to success, "4000" to failure, and
                // "6001" or any other string to cancel.
                if(resultCode==Activity.RESULT_OK){
                    String  resultCode2= data.getStringExtra("resultCode");
                    switch (resultCode2){
                        case "9000":
                            payResult(1);
                            break;
                        case "6001":
                            payCancel();
                            break;
                        case "4000":
                            payResult(2);
                            break;
                        default:
                            payCancel();
                            break;
                    }
                }
            }
        });


    }

    //SDK 阿里
    private static final int SDK_PAY_FLAG = 1;
    private void aliPayForApp(AliPayData data) {
        // Builds the SDK order string by appending the signature, e.g. params "a=1&b=2" with sign
        // "xyz" give "a=1&b=2&sign=xyz".
        final String orderInfo =data.getPay_param_str()+"&sign="+data.getSign();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread
                // and the result map is posted back through mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @SuppressWarnings("unused")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages are sent; any other what value is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status mapping matches the H5 route: "9000" is success, "4000" is
                    // failure, and everything else is cancel.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResult(1);
                    } else if (TextUtils.equals(resultStatus, "4000")) {// 系统异常
                        payResult(2);
                    } else if (TextUtils.equals(resultStatus, "6001")) {// 用户点击取消,自动回到原生
                        payCancel();
                    } else {
                        payCancel();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };


    //微信    APP
    private void weChatPay(WechatPayData wechatPayData) {
        // This id is set on MyWXPay before each payment; the order bean's own app id comes from
        // the server data.
        String wxPayId="YOUR_WX_APP_ID";
        MyWXPay.setConfig(wxPayId,null ,null );
        MyWXOrderBean wxOrderBean=new MyWXOrderBean();
        wxOrderBean.setAppId(wechatPayData.getApp_id());
        // Numeric server fields are turned into strings by concatenating them with "".
        wxOrderBean.setMch_id(wechatPayData.getPartner_id()+"");
        wxOrderBean.setPrepayId(wechatPayData.getPrepay_id()+"");
        wxOrderBean.setPackageValue(wechatPayData.get_package());
        wxOrderBean.setNonceStr(wechatPayData.getNonce_str());
        wxOrderBean.setTimeStamp(wechatPayData.getTime_stamp()+"");
        wxOrderBean.setSign(wechatPayData.getPay_sign());

        // The wrapper's callbacks map to the same outcomes as the Alipay routes: success flag 1,
        // failure flag 2, or cancel.
        MyWXPay.newInstance(activity).startPay(wxOrderBean , new MyWXCallback() {
            @Override
            public void onSuccess() {
                payResult(1);
            }
            @Override
            public void onFail() {
                payResult(2);
            }
            @Override
            public void onCancel() {
                payCancel();
            }
        });
   }

    /**
     * Unlike payResult, a cancel is not passed to PayResultUpload; it only closes the dialog and
     * reports onCancel.
     */
    public void payCancel(){
        dismiss();
        this.payStatus=payStatus_cancel;
        setPayResult();
    }


    /**
     * Flag 1 means success and any other value means failure, e.g. 2 becomes payStatus_Fail; the
     * raw flag is uploaded unchanged before the listener is told.
     */
    public void payResult(int flag){
        if(flag==1){
            this.payStatus=payStatus_Success;
        }else{
            this.payStatus=payStatus_Fail;
        }
        PayResultUpload.payResult(activity,order_no,flag);
        setPayResult();

    }


    /**
     * Each callback receives the pay type of the row selected when the outcome is reported.
     */
    public interface PayResultListener {

        //支付成功 、支付失败 、取消支付

        void onSuccess(int payType);
        void onFail(int payType);
        void onCancel(int payType);
    }


}
