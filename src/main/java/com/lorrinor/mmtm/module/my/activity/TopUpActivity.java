/*
 * Runs a top-up screen in which the user picks an amount and a payment method, then pays through
 * one of three channels. The amount comes from a preset tile or from the custom-amount dialog and
 * is kept in money, and selectView marks the highlighted tile. initData loads the payment methods
 * into currentSelectView's list. Commit calls submitOrder, which creates the order; startPay then
 * fetches the prepay data and hands off to the WeChat SDK, the Alipay SDK or the AliH5PayActivity
 * page. Each channel outcome ends in finishWithResult.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyTextView;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.sdklibrary.base.ali.pay.MyAliOrderBean;
import com.sdklibrary.base.ali.pay.MyAliPay;
import com.sdklibrary.base.ali.pay.MyAliPayCallback;
import com.sdklibrary.base.ali.pay.PayResult;
import com.sdklibrary.base.wx.inter.MyWXCallback;
import com.sdklibrary.base.wx.pay.MyWXOrderBean;
import com.sdklibrary.base.wx.pay.MyWXPay;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.PayWayItemView;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.response.AliPayData;
import com.lorrinor.mmtm.module.classify.response.PaySourceRes;
import com.lorrinor.mmtm.module.classify.response.PrePayResponse;
import com.lorrinor.mmtm.module.classify.response.SubmitOrderRes;
import com.lorrinor.mmtm.module.classify.response.WechatPayData;
import com.lorrinor.mmtm.module.pay.AliH5PayActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.PayResultUpload;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 */
public class TopUpActivity extends BaseActivity {

    private EditText etTopUpInputMoney;
    private TextView tvTopUpPayPrompt;
    private LinearLayout llTopUpPayContent;
    private MyTextView tvTopUp100, tvTopUp300, tvTopUp500, tvTopUp1000, tvTopUp5000, tvTopUpOther;
    private TextView tvTopUpCommit;

    /**
     * The highlighted amount tile. It is set to tvTopUp100 in initView, so selectView() can always
     * repaint the previous tile without a null check.
     */
    MyTextView selectView;
    /**
     * The chosen payment-method row. It stays null until the method list loads, and while it is
     * null commit stops with a prompt.
     */
    private PayWayItemView currentSelectView;

    /**
     * The amount in yuan sent as pay_amount. It is set by a preset tile or by a parsed custom
     * entry, and a custom entry can be 0.
     */
    private double money;
    /**
     * Re-entrancy guard for the amount watcher: setText inside afterTextChanged fires the watcher
     * again, and this flag makes that nested call do nothing.
     */
    private boolean changeTextFlag;
    private Dialog dialog;
    private TextView tvTopUpInputCancel;
    private TextView tvTopUpInputSure;

    /**
     * Text form of the server-confirmed order amount, for example 300.0 becomes "300.0". The
     * success paths pass it to TJ.onEvent.
     */
    private String topUpAmount;

    @Override
    protected int getContentView() {
        setAppTitle("充值");
        return R.layout.top_up_act;
    }

    @Override
    protected void initView() {
        tvTopUpPayPrompt = findViewById(R.id.tvTopUpPayPrompt);
        llTopUpPayContent = findViewById(R.id.llTopUpPayContent);
        // These tiles and the commit button are dispatched by id in onViewClick.
        tvTopUp100 = findViewById(R.id.tvTopUp100, true);
        tvTopUp300 = findViewById(R.id.tvTopUp300, true);
        tvTopUp500 = findViewById(R.id.tvTopUp500, true);
        tvTopUp1000 = findViewById(R.id.tvTopUp1000, true);
        tvTopUp5000 = findViewById(R.id.tvTopUp5000, true);
        tvTopUpOther = findViewById(R.id.tvTopUpOther, true);
        tvTopUpCommit = findViewById(R.id.tvTopUpCommit, true);
        // The default amount and the red highlight on tvTopUp100 must agree, because selectView()
        // only repaints on a change.
        money = 100;
        tvTopUp100.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        tvTopUp100.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.red)).complete();
        selectView = tvTopUp100;
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean isLoadMore) {
        super.getData(page, isLoadMore);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", getToken());
        params.put("app_type", 1);
        params.put("pay_source", 2);
        Api.request1(ActionId.a3014, params, new MyCallBack<List<PaySourceRes>>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(final List<PaySourceRes> list, int code, String msg) {
                // A null list leaves the views untouched. On the first load currentSelectView
                // therefore stays null, and commit shows the payment-method prompt.
                if (list == null) {
                    return;
                }
                // Clears earlier rows so a reload does not add the methods twice.
                llTopUpPayContent.removeAllViews();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    final PaySourceRes paySourceRes = list.get(i);
                    final PayWayItemView payWayItemView = new PayWayItemView(mContext);
                    payWayItemView.setData(paySourceRes, i);
                    // The first row becomes the default choice. An empty list leaves
                    // currentSelectView as it was, null on a first load, even though the section
                    // is then made visible.
                    if (i == 0) {
                        currentSelectView = payWayItemView;
                    }
                    payWayItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the row that is already chosen does nothing. Otherwise the
                            // old row's icon is reset, and the new row records the pay_type that
                            // startPay later reads through getPayType.
                            if (currentSelectView != v) {
                                currentSelectView.getIvPayStatus().setImageResource(R.drawable.rb_normal);
                                currentSelectView = payWayItemView;
                                currentSelectView.setPayType(paySourceRes.getPay_type());
                                currentSelectView.getIvPayStatus().setImageResource(R.drawable.rb_check);
                            }
                        }
                    });
                    llTopUpPayContent.addView(payWayItemView);
                }
                llTopUpPayContent.setVisibility(View.VISIBLE);
                tvTopUpPayPrompt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable ex, boolean noToast) {
                super.onError(ex, noToast);
            }
        });
    }

    /**
     * 选中充值金额
     */
    private void selectView(MyTextView select) {
        // Tapping the highlighted tile again is a no-op.
        if (selectView == select) {
            return;
        }
        // Choosing a preset puts the custom tile back to its default label, so only a custom
        // choice shows a typed amount.
        if (select != tvTopUpOther) {
            tvTopUpOther.setText("其他金额");
        }
        selectView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
        selectView.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
        select.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        select.getViewHelper().setBorderColor(ContextCompat.getColor(mContext, R.color.red)).complete();
        selectView = select;
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvTopUp100:
                money = 100;
                selectView(tvTopUp100);
                break;
            case R.id.tvTopUp300:
                money = 300;
                selectView(tvTopUp300);
                break;
            case R.id.tvTopUp500:
                money = 500;
                selectView(tvTopUp500);
                break;
            case R.id.tvTopUp1000:
                money = 1000;
                selectView(tvTopUp1000);
                break;
            case R.id.tvTopUp5000:
                money = 5000;
                selectView(tvTopUp5000);
                break;
            case R.id.tvTopUpOther:
                showDialog();
                break;
            case R.id.tvTopUpCommit:
                // Preset amounts are always positive, so this check only catches a custom entry
                // such as "0".
                if (money <= 0) {
                    showMsg("金额不能小于0");
                    return;
                }
                if (currentSelectView == null) {
                    showMsg("请选择支付方式");
                    return;
                }
                // Both checks must pass before an order is created.
                submitOrder();
                break;
        }
    }

    private void submitOrder() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", getToken());
        // Double concatenation gives a decimal string, for example 100 becomes "100.0".
        params.put("pay_amount", money + "");
        Api.request1(ActionId.a3013, params, new MyCallBack<SubmitOrderRes>(mContext, true) {
            @Override
            public void onSuccess(SubmitOrderRes submitOrderRes, int code, String msg) {
                if (submitOrderRes != null) {
                    TJ.onEvent(mContext, "j0001", submitOrderRes.getOrder_no());
                    // The server's order number and amount are used, not the local money. The pay
                    // type is read from the row chosen at the moment the response arrives.
                    startPay(submitOrderRes.getOrder_no(), submitOrderRes.getOrder_amount(), currentSelectView.getPayType());
                    InterBus.get().post(new Event.QueryMessageNum());
                }
            }
        });
    }

    /**
     * Dispatch order: if alipay_data is present, pay_type 1 goes to the in-app Alipay SDK and any
     * other type to the H5 page. Otherwise wechat_data goes to WeChat. If both are null, or the
     * response is null, nothing further happens and the screen stays open.
     */
    private void startPay(final String order_no, double amount, final int payType) {
        topUpAmount = amount + "";
        Loading.show(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("order_no", order_no);
        params.put("pay_source", "2");
        params.put("pay_type", payType);
        Api.request1(ActionId.a3012, params, new MyCallBack<PrePayResponse>(mContext) {
            @Override
            public void onSuccess(PrePayResponse prePayResponse, int code, String msg) {
                if (prePayResponse != null) {
                    if (prePayResponse.getAlipay_data() != null) {
                        if (payType == 1) {
                            aliPayForApp(order_no, prePayResponse.getAlipay_data());
                        } else {
                            aliPay(order_no, prePayResponse.getAlipay_data());
                        }
                    } else if (prePayResponse.getWechat_data() != null) {
                        weChatPay(order_no, prePayResponse.getWechat_data());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean noToast) {
                super.onError(ex, noToast);
                // A prepay failure also closes the screen with RESULT_OK.
                finishWithResult(order_no);
            }
        });
    }

    /**
     * 微信支付
     */
    private void weChatPay(final String order_no, WechatPayData wechat_data) {
        showLoading();
        MyWXPay.setConfig("YOUR_WX_APP_ID", null, null);
        // Builds the WeChat order from the server fields. The numeric ids and the timestamp become
        // strings by concatenation.
        MyWXOrderBean bean = new MyWXOrderBean();
        bean.setAppId(wechat_data.getApp_id());
        bean.setMch_id(wechat_data.getPartner_id() + "");
        bean.setPrepayId(wechat_data.getPrepay_id() + "");
        bean.setPackageValue(wechat_data.get_package());
        bean.setNonceStr(wechat_data.getNonce_str());
        bean.setTimeStamp(wechat_data.getTime_stamp() + "");
        bean.setSign(wechat_data.getPay_sign());

        // Success passes 1 to PayResultUpload and failure passes 2. Cancel uploads nothing, and
        // all three close the screen.
        MyWXPay.newInstance(mContext).startPay(bean, new MyWXCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                showMsg("支付成功");
                PayResultUpload.payResult(mContext, order_no, 1);
                finishWithResult(order_no);
                TJ.onEvent(mContext, "g0030", topUpAmount);
            }

            @Override
            public void onFail() {
                dismissLoading();
                showMsg("支付失败");
                PayResultUpload.payResult(mContext, order_no, 2);
                finishWithResult(order_no);
            }

            @Override
            public void onCancel() {
                dismissLoading();
                showMsg("取消支付");
                finishWithResult(order_no);
            }
        });
    }


    private void aliPay(final String order_no, AliPayData alipay_data) {
        // The H5 page receives the server's mweb_url under the key "url" and reports back through
        // a "resultCode" extra.
        final Intent intent = new Intent(this, AliH5PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", alipay_data.getMweb_url());
        intent.putExtras(bundle);
        ActTools.get(mContext).startForResult(intent, AliH5PayActivity.class, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // If the H5 page does not return RESULT_OK, nothing happens and this screen stays
                // open.
                if (resultCode == RESULT_OK) {
                    String payResult = data.getStringExtra("resultCode");
                    // "9000" takes the success path with upload 1 and the g0029 event, "4000"
                    // takes the failure path with upload 2, and "6001" only shows the cancel
                    // message. Any other code simply closes the screen.
                    switch (payResult) {
                        case "9000":
                            showMsg("支付成功");
                            TJ.onEvent(mContext, "g0029", topUpAmount);
                            PayResultUpload.payResult(mContext, order_no, 1);
                            finishWithResult(order_no);
                            break;
                        case "4000":
                            showMsg("支付失败");
                            PayResultUpload.payResult(mContext, order_no, 2);
                            finishWithResult(order_no);
                            break;
                        case "6001":
                            showMsg("取消支付");
                            finishWithResult(order_no);
                            break;
                        default:
                            finishWithResult(order_no);
                    }
                }
            }
        });
    }

    private void aliPayForApp(final String order_no, AliPayData alipay_data) {
        showLoading();
        MyAliPay.setConfig("YOUR_ALIPAY_APP_ID", null, null);
        // Appends the signature to the server's parameter string, for example "a=1&b=2" with sign
        // "xyz" gives "a=1&b=2&sign=xyz".
        String info = alipay_data.getPay_param_str() + "&sign=" + alipay_data.getSign();
        MyAliOrderBean bean = new MyAliOrderBean();
        bean.setOrderInfo(info);

        // The callbacks follow the WeChat path: success uploads 1 and sends g0029, failure uploads
        // 2, and cancel only closes.
        MyAliPay.newInstance(mContext).startPay(bean, new MyAliPayCallback() {
            @Override
            public void paySuccess(PayResult payResult) {
                dismissLoading();
                showMsg("支付成功");
                PayResultUpload.payResult(mContext, order_no, 1);
                finishWithResult(order_no);
                TJ.onEvent(mContext, "g0029", topUpAmount);
            }

            @Override
            public void payFail() {
                dismissLoading();
                showMsg("支付失败");
                PayResultUpload.payResult(mContext, order_no, 2);
                finishWithResult(order_no);
            }

            @Override
            public void payCancel() {
                dismissLoading();
                showMsg("取消支付");
                finishWithResult(order_no);
            }
        });
    }

    /**
     * Every outcome that reaches here, whether success, failure, cancel or prepay error, returns
     * RESULT_OK. The caller cannot tell them apart by result code.
     */
    private void finishWithResult(String order_no) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 其他金额弹出窗
     */
    private void showDialog() {
        // The dialog is built once and reused. The same etTopUpInputMoney and listeners serve
        // every later show.
        if (dialog == null) {
            dialog = new Dialog(mContext);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View view = getLayoutInflater().inflate(R.layout.top_up_input_dialog, null);
            etTopUpInputMoney = view.findViewById(R.id.etTopUpInputMoney);
            tvTopUpInputCancel = view.findViewById(R.id.tvTopUpInputCancel);
            tvTopUpInputCancel.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    dialog.dismiss();
                }
            });
            tvTopUpInputSure = view.findViewById(R.id.tvTopUpInputSure);
            tvTopUpInputSure.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // The dialog is dismissed first, so empty or unparsable input just closes it
                    // and leaves money and the highlighted tile unchanged.
                    dialog.dismiss();
                    String input = getSStr(etTopUpInputMoney);
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    try {
                        // money is only overwritten after a successful parse, for example "12.5"
                        // gives money 12.5 and the label "12.5元".
                        money = Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        // e.g. a lone "." is not a number
                        return;
                    }
                    tvTopUpOther.setText(money + "元");
                    selectView(tvTopUpOther);
                }
            });
            etTopUpInputMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Normalises the entry to at most two decimals and a leading digit before the
                    // point.
                    if (!changeTextFlag) {
                        changeTextFlag = true;
                        String text = getSStr(etTopUpInputMoney);
                        if (text.indexOf(".") != -1) {
                            // The length check leaves a lone "." as typed, and parsing on confirm
                            // then rejects it. A longer entry gets a 0 prefix, so ".5" becomes
                            // "0.5".
                            if (text.length() > 1 && text.indexOf(".") == 0) {
                                text = "0" + text;
                                etTopUpInputMoney.setText(text);
                                etTopUpInputMoney.setSelection(etTopUpInputMoney.getText().length());
                            }
                            // The split runs on the fixed text, so ".567" gives "0.56".
                            String[] arr = text.split("\\.");
                            // "5." splits into a single element, so it is left alone. "1.234" is
                            // cut to "1.23", with the cursor moved to the end.
                            if (arr.length >= 2) {
                                if (arr[1].length() > 2) {
                                    String substring = arr[1].substring(0, 2);
                                    etTopUpInputMoney.setText(arr[0] + "." + substring);
                                    etTopUpInputMoney.setSelection(etTopUpInputMoney.getText().length());
                                }
                            }
                        }
                        changeTextFlag = false;
                    }
                }
            });
            dialog.setContentView(view);
        }
        // The field is cleared on every show, so reopening the dialog starts empty even though
        // money keeps the last custom amount.
        etTopUpInputMoney.setText("");
        dialog.show();
    }
}
