/*
 * Shows one virtual-goods order fetched by its order number and lets the user act on it. The order
 * number comes from the launching Intent in initViewAfter. initData then requests the detail, and
 * setOrderInfo fills every view and chooses which bottom buttons are visible from the order status
 * and the virtual-goods fields. Click handling branches to copy, help, card-password fetch,
 * cancel, evaluate and pay. Cancel, a successful payment and a successful evaluation each call
 * getData again, so the screen is redrawn from a fresh server response rather than patched
 * locally. orderAmount and orderDetailRes keep the last response for the pay and card-password
 * flows.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.PhoneUtils;
import com.github.androidtools.ToastUtils;
import com.github.fastshape.MyImageView;
import com.github.fastshape.MyLinearLayout;
import com.github.fastshape.MyTextView;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.PayWayDialog;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.response.PaySourceRes;
import com.lorrinor.mmtm.module.my.response.CardPwdRes;
import com.lorrinor.mmtm.module.my.response.OrderDetailRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.ApiHelper;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualOrderDetailActivity extends BaseActivity {

    /**
     * Extra key under which callers must put the order number; without it orderNo stays null and
     * every request below carries that null.
     */
    public static final String intent_order_no = "intent_order_no";
    private String orderNo;
    private MyImageView ivVirtualOrderDetail;
    private TextView tvVirtualOrderDetailTitle;
    private TextView tvVirtualOrderDetailSpec;
    private TextView tvVirtualOrderDetailGoodsPrice;
    private TextView tvVirtualOrderDetailPrice;
    private TextView tvVirtualOrderDetailFreight;
    private TextView tvVirtualOrderDetailCoupon;
    private TextView tvVirtualOrderDetailNum;

    private TextView tvVirtualOrderDetailTotalPrice;
    private TextView tvVirtualOrderDetailNo;
    private TextView tvVirtualOrderDetailCopy;
    private TextView tvVirtualOrderDetailCreateTime;
    private TextView tvVirtualOrderDetailCompleteTime;
    private MyTextView tvOrderGoodsHelp;
    private MyTextView tvOrderGoodsGetCardPwd;
    private MyTextView tvOrderGoodsCancel;
    private MyTextView tvOrderGoodsEvaluate;
    private MyTextView tvOrderGoodsPayNow;
    private MyLinearLayout llOrderDetailBottom;
    private LinearLayout llVirtualOrderDetailAccount;
    private TextView tvVirtualOrderDetailAccount;
    private TextView tvVirtualOrderDetailClient;
    private TextView tvVirtualOrderDetailStatus;
    /**
     * Copied from the latest detail response, so the pay dialog gets the amount the server last
     * reported rather than a value read back from the price views.
     */
    private double orderAmount;
    /**
     * Last successful detail response; getCardPwd reads its first goods item, so it is only filled
     * once a detail request has returned data.
     */
    private OrderDetailRes orderDetailRes;


    @Override
    protected int getContentView() {
        setAppTitle("订单详情");
        return R.layout.virtual_order_detail_act;
    }

    @Override
    protected void initView() {
        llVirtualOrderDetailAccount = findViewById(R.id.llVirtualOrderDetailAccount);
        tvVirtualOrderDetailStatus = findViewById(R.id.tvVirtualOrderDetailStatus);
        tvVirtualOrderDetailAccount = findViewById(R.id.tvVirtualOrderDetailAccount);
        tvVirtualOrderDetailClient = findViewById(R.id.tvVirtualOrderDetailClient);
        ivVirtualOrderDetail = findViewById(R.id.ivVirtualOrderDetail);
        tvVirtualOrderDetailTitle = findViewById(R.id.tvVirtualOrderDetailTitle);
        tvVirtualOrderDetailSpec = findViewById(R.id.tvVirtualOrderDetailSpec);
        tvVirtualOrderDetailGoodsPrice = findViewById(R.id.tvVirtualOrderDetailGoodsPrice);
        tvVirtualOrderDetailPrice = findViewById(R.id.tvVirtualOrderDetailPrice);
        tvVirtualOrderDetailFreight = findViewById(R.id.tvVirtualOrderDetailFreight);
        tvVirtualOrderDetailCoupon = findViewById(R.id.tvVirtualOrderDetailCoupon);
        tvVirtualOrderDetailNum = findViewById(R.id.tvVirtualOrderDetailNum);
        tvVirtualOrderDetailTotalPrice = findViewById(R.id.tvVirtualOrderDetailTotalPrice);
        tvVirtualOrderDetailNo = findViewById(R.id.tvVirtualOrderDetailNo);
        tvVirtualOrderDetailCopy = findViewById(R.id.tvVirtualOrderDetailCopy, true);
        tvVirtualOrderDetailCreateTime = findViewById(R.id.tvVirtualOrderDetailCreateTime);
        tvVirtualOrderDetailCompleteTime = findViewById(R.id.tvVirtualOrderDetailCompleteTime);
        llOrderDetailBottom = findViewById(R.id.llOrderDetailBottom);

        tvOrderGoodsHelp = findViewById(R.id.tvOrderGoodsHelp, true);
        tvOrderGoodsGetCardPwd = findViewById(R.id.tvOrderGoodsGetCardPwd, true);
        tvOrderGoodsCancel = findViewById(R.id.tvOrderGoodsCancel, true);
        tvOrderGoodsEvaluate = findViewById(R.id.tvOrderGoodsEvaluate, true);
        tvOrderGoodsPayNow = findViewById(R.id.tvOrderGoodsPayNow, true);
    }

    @Override
    protected void initViewAfter() {
        // getData and every click action read the order number from this field.
        orderNo = getIntent().getStringExtra(intent_order_no);
    }

    @Override
    protected void initData() {
        // The progress indicator is shown only for the first load; later refreshes call getData
        // directly without it.
        showProgress();
        getData(1, false);
    }

    /**
     * Called again after cancel, pay and evaluate so the status and buttons reflect the server;
     * page and isLoadMore are passed on to the base class but the request ignores them.
     */
    @Override
    protected void getData(int page, boolean isLoadMore) {
        super.getData(page, isLoadMore);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", getToken());
        params.put("order_no", orderNo);
        Api.request1(ActionId.a3002, params, new MyCallBack<OrderDetailRes>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(OrderDetailRes data, int code, String msg) {
                // A null body changes no views, so the previous contents stay on screen.
                if (data != null) {
                    setOrderInfo(data);
                }
            }
        });
    }

    private void setOrderInfo(OrderDetailRes data) {
        this.orderDetailRes = data;
        orderAmount = orderDetailRes.getOrder_amount();
        tvVirtualOrderDetailStatus.setText(data.getOrder_status_txt());
        OrderDetailRes.FictitiousBean fictitious = data.getFictitious();
        // When fictitious is null, the account and client texts and the account row's visibility
        // keep whatever they had before, from the layout or an earlier response.
        if (fictitious != null) {
            tvVirtualOrderDetailAccount.setText(fictitious.getRecharge_account());
            tvVirtualOrderDetailClient.setText(fictitious.getRecharge_platform());
            // Type 4 is the same type that enables the card-password button below; for that type
            // the account row is hidden.
            if (fictitious.getFictitious_type() == 4) {
                llVirtualOrderDetailAccount.setVisibility(View.GONE);
            } else {
                llVirtualOrderDetailAccount.setVisibility(View.VISIBLE);
            }
        }
        // Values are concatenated as returned, with no number formatting; for example the double
        // order amount 12.5 shows as "¥12.5".
        tvVirtualOrderDetailPrice.setText("¥" + data.getGoods_total());
        tvVirtualOrderDetailFreight.setText("¥" + data.getShipping_price());
        tvVirtualOrderDetailCoupon.setText("¥" + data.getCoupon_price());
        tvVirtualOrderDetailNum.setText("共" + data.getGoods_total_num() + "件商品");
        tvVirtualOrderDetailTotalPrice.setText("¥" + data.getOrder_amount());
        tvVirtualOrderDetailNo.setText(orderNo);
        tvVirtualOrderDetailCreateTime.setText(data.getOrder_time());
        tvVirtualOrderDetailCompleteTime.setText(data.getPay_time());
        // Only the first goods item is shown even when the order has several; the count line above
        // uses goods_total_num for the whole order.
        List<OrderDetailRes.GoodsListBean> goods_list = data.getGoods_list();
        if (goods_list != null && goods_list.size() > 0) {
            OrderDetailRes.GoodsListBean goodsListBean = goods_list.get(0);
            GlideUtils.intoD(mContext, goodsListBean.getGoods_img(), ivVirtualOrderDetail, R.drawable.goods_defualt);
            tvVirtualOrderDetailTitle.setText(goodsListBean.getGoods_name());
            // spec_info may be a list or a single value. List items are joined with no separator,
            // then ";" and the quantity are added, so ["Red","L"] with 2 items gives "RedL;2件",
            // while a single value "Red" gives "Red2件" with no ";".
            if (goodsListBean.getSpec_info() instanceof List) {
                List<?> specList = (List<?>) goodsListBean.getSpec_info();
                StringBuffer specBuf = new StringBuffer();
                for (int i = 0, count = specList.size(); i < count; i++) {
                    specBuf.append(specList.get(i));
                }
                tvVirtualOrderDetailSpec.setText(specBuf.toString() + ";" + goodsListBean.getGoods_num() + "件");
            } else {
                tvVirtualOrderDetailSpec.setText("" + goodsListBean.getSpec_info() + goodsListBean.getGoods_num() + "件");
            }
            tvVirtualOrderDetailGoodsPrice.setText("¥ " + goodsListBean.getGoods_price());
        }

        // All five buttons are hidden first so that a refresh after a status change leaves no
        // stale button visible; the switch then shows only what the new status allows.
        tvOrderGoodsHelp.setVisibility(View.GONE);
        tvOrderGoodsGetCardPwd.setVisibility(View.GONE);
        tvOrderGoodsCancel.setVisibility(View.GONE);
        tvOrderGoodsEvaluate.setVisibility(View.GONE);
        tvOrderGoodsPayNow.setVisibility(View.GONE);
        int order_status = data.getOrder_status();
        // Status 0 shows pay and cancel, 1 and 11 show help only, and 2 shows help plus evaluate
        // while is_evaluate is 0; any other status leaves all of them hidden.
        switch (order_status) {
            case 0:
                tvOrderGoodsPayNow.setVisibility(View.VISIBLE);
                tvOrderGoodsCancel.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (data.getIs_evaluate() == 0) {
                    tvOrderGoodsEvaluate.setVisibility(View.VISIBLE);
                } else {
                    tvOrderGoodsEvaluate.setVisibility(View.GONE);
                }
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
            case 11:
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
        }

        // Decided apart from order_status, so this button can appear next to any status's buttons;
        // it needs is_fictitious 1, a non-null fictitious block and fictitious type 4.
        if (data.getIs_fictitious() == 1 && fictitious != null && fictitious.getFictitious_type() == 4) {
            tvOrderGoodsGetCardPwd.setVisibility(View.VISIBLE);
        } else {
            tvOrderGoodsGetCardPwd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // The copy view and the five bottom buttons handled here are the views looked up with the
        // second argument true in initView.
        switch (view.getId()) {
            case R.id.tvVirtualOrderDetailCopy:
                PhoneUtils.copyText(mContext, orderNo);
                showMsg("订单编号复制成功");
                break;
            case R.id.tvOrderGoodsHelp:
                startActivity(new Intent(mContext, ServiceActivity.class));
                TJ.onEvent(mContext, "g0023");
                break;
            case R.id.tvOrderGoodsGetCardPwd:
                getCardPwd();
                break;
            case R.id.tvOrderGoodsCancel:
                // Type 1 is the only type this screen passes; cancelOrSureOrder uses it to pick
                // the analytics event.
                cancelOrSureOrder(orderNo, 1);
                break;
            case R.id.tvOrderGoodsEvaluate:
                goEvaluate();
                break;
            case R.id.tvOrderGoodsPayNow:
                // Passes orderAmount from the last detail load, not an amount entered on this
                // screen.
                showPayDialog(orderNo, orderAmount);
                break;
        }
    }

    private void getCardPwd() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", getToken());
        params.put("order_no", orderNo);
        // fictitious_type 4 matches the condition that made this button visible in setOrderInfo.
        params.put("fictitious_type", 4);
        Api.request1(ActionId.a3011, params, new MyCallBack<CardPwdRes>(mContext) {
            @Override
            public void onSuccess(CardPwdRes data, int code, String msg) {
                // The response is filled with the image, price and spec of the cached detail's
                // first goods item, because the next screen shows these fields from the extra; if
                // the list is empty they stay unset.
                List<OrderDetailRes.GoodsListBean> goods_list = orderDetailRes.getGoods_list();
                if (goods_list != null && goods_list.size() > 0) {
                    OrderDetailRes.GoodsListBean goodsListBean = goods_list.get(0);
                    data.imagePath = goodsListBean.getGoods_img();
                    data.goodsPrice = "" + goodsListBean.getGoods_price();
                    if (goodsListBean.getSpec_info() instanceof List) {
                        List<?> specList = (List<?>) goodsListBean.getSpec_info();
                        StringBuffer specBuf = new StringBuffer();
                        for (int i = 0, count = specList.size(); i < count; i++) {
                            specBuf.append(specList.get(i));
                        }
                        // Uses the same spec formatting as setOrderInfo, so both screens show the
                        // same spec text.
                        data.goodsSpec = specBuf.toString() + ";" + goodsListBean.getGoods_num() + "件";
                    } else {
                        data.goodsSpec = "" + goodsListBean.getSpec_info() + goodsListBean.getGoods_num() + "件";
                    }
                }
                Intent intent = new Intent();
                // Sent as a serializable extra; VirtualOrderGetCardPwdActivity reads it back with
                // getSerializableExtra.
                intent.putExtra(VirtualOrderGetCardPwdActivity.intent_data, data);
                STActivity(intent, VirtualOrderGetCardPwdActivity.class);
                TJ.onEvent(mContext, "i0009", orderNo);
            }
        });
    }

    /**
     * type selects which analytics event is logged after the server call succeeds; this screen
     * only passes 1.
     */
    private void cancelOrSureOrder(final String orderNo, final int type) {// type ：1是取消订单2,是确认订单
        ApiHelper.cancelOrSureOrder(mContext, orderNo, type, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // Reloading the detail updates the status and buttons, and the RefreshOrderList
                // event posted on InterBus reaches any order list that listens for it.
                getData(1, false);
                ToastUtils.showToast(msg);
                InterBus.get().post(new Event.RefreshOrderList());
                if (type == 1) {
                    TJ.onEvent(mContext, "i0002", orderNo);
                } else {
                    TJ.onEvent(mContext, "i0007", orderNo);
                }
            }
        });
    }


    /**
     * Opens the evaluation screen for a result; only RESULT_OK triggers a reload, so backing out
     * leaves the evaluate button as it was.
     */
    private void goEvaluate() {
        Intent intent = new Intent(mContext, PublishEvaluationActivity.class);
        intent.putExtra(PublishEvaluationActivity.intent_order_no, orderNo);
        ActTools.get(this).startForResult(intent, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    getData(1, false);
                }
            }
        });
    }

    /**
     * Fetches the available pay sources first (app_type 1, pay_source 1) and builds the dialog
     * from that list; a null list shows no dialog.
     */
    private void showPayDialog(final String order_no, final double order_amount) {
        Loading.show(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("app_type", 1);
        params.put("pay_source", 1);
        Api.request1(ActionId.a3014, params, new MyCallBack<List<PaySourceRes>>(mContext) {
            @Override
            public void onSuccess(List<PaySourceRes> data, int code, String msg) {
                if (data != null) {
                    final PayWayDialog payWayDialog = new PayWayDialog(mContext);
                    // Touches outside do not dismiss the dialog, so it closes only through its own
                    // controls.
                    payWayDialog.setCanceledOnTouchOutside(false);
                    payWayDialog.setFullWidth().setGravity(Gravity.BOTTOM).setPadding(0);
                    payWayDialog.setPayContent(data, order_no, order_amount, 1);
                    payWayDialog.setPayResultListener(new PayWayDialog.PayResultListener() {
                        @Override
                        public void onSuccess(int payType) {
                            ToastUtils.showToast("支付成功");
                            InterBus.get().post(new Event.RefreshOrderList());
                            getData(1, false);
                            // Ali, WX and YUE each log their own event; any other pay type logs
                            // nothing.
                            if (payType != PayWayDialog.payType_Ali) {
                                if (payType == PayWayDialog.payType_WX) {
                                    TJ.onEvent(mContext, "i0004", order_no);
                                } else if (payType == PayWayDialog.payType_YUE) {
                                    TJ.onEvent(mContext, "i0005", order_no);
                                }
                            } else {
                                TJ.onEvent(mContext, "i0003", order_no);
                            }
                        }

                        @Override
                        public void onCancel(int payType) {
                            ToastUtils.showToast("支付取消");
                        }

                        @Override
                        public void onFail(int payType) {
                            ToastUtils.showToast("支付失败");
                        }
                    });
                    payWayDialog.start();
                }
            }
        });
    }
}
