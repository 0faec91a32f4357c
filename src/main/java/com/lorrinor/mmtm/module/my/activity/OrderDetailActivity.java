/*
 * Shows one order's details, fetched with the order number passed in the intent, and offers the
 * actions that the order's status allows. initViewAfter reads the number and builds the goods list
 * adapter. getData asks the server for the order and hands the reply to the adapter and to
 * setOrderInfo, which fills the text fields, stores the amount to pay and picks which action
 * buttons show. Taps handled in onViewClick call the server, open other screens or open a pay
 * dialog. Each successful change reloads the order through getData and, for cancel, receipt and
 * payment, posts a refresh event for order lists.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.PhoneUtils;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyTextView;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.PayWayDialog;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.classify.response.PaySourceRes;
import com.lorrinor.mmtm.module.my.response.OrderDetailRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.ApiHelper;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

    private TextView tvOrderDetailHouse, tvOrderDetailStatus, tvOrderDetailName, tvOrderDetailPhone, tvOrderDetailAddress;
    private RecyclerView rvOrderDetail;
    private TextView tvOrderDetailPrice, tvOrderDetailFreight, tvOrderDetailCoupon, tvOrderDetailNo,
            tvOrderDetailNum, tvOrderDetailTotalPrice, tvOrderDetailCreateTime, tvOrderDetailSendTime, tvOrderDetailCompleteTime;
    /**
     * These are the action buttons. setOrderInfo decides which of them are visible.
     */
    private MyTextView tvOrderGoodsHelp, tvOrderGoodsEvaluate, tvOrderGoodsLookLogistics, tvOrderGoodsCancel, tvOrderGoodsObtain, tvOrderGoodsPayNow;
    /**
     * Holds the order number from the intent. It is sent in every order request here, and it is
     * the number shown and copied on screen.
     */
    private String orderNo;
    /**
     * Extra key read in initViewAfter; it has the same value as OrderTrackActivity.intent_order_no.
     */
    public static final String intent_order_no = "intent_order_no";

    MyAdapter adapter;

    @Override
    protected int getContentView() {
        setAppTitle("订单详情");
        return R.layout.order_detail_act;
    }

    @Override
    protected void initView() {
        // The ids passed with true are the ones that onViewClick handles. The copy control is not
        // kept in a field because only its click is used.
        findViewById(R.id.tvOrderDetailCopyOrderNo, true);
        tvOrderDetailHouse = findViewById(R.id.tvOrderDetailHouse);
        tvOrderDetailStatus = findViewById(R.id.tvOrderDetailStatus);
        tvOrderDetailName = findViewById(R.id.tvOrderDetailName);
        tvOrderDetailPhone = findViewById(R.id.tvOrderDetailPhone);
        tvOrderDetailAddress = findViewById(R.id.tvOrderDetailAddress);
        rvOrderDetail = findViewById(R.id.rvOrderDetail);
        tvOrderDetailPrice = findViewById(R.id.tvOrderDetailPrice);
        tvOrderDetailFreight = findViewById(R.id.tvOrderDetailFreight);
        tvOrderDetailCoupon = findViewById(R.id.tvOrderDetailCoupon);
        tvOrderDetailNo = findViewById(R.id.tvOrderDetailNo);
        tvOrderDetailNum = findViewById(R.id.tvOrderDetailNum);
        tvOrderDetailTotalPrice = findViewById(R.id.tvOrderDetailTotalPrice);
        tvOrderDetailCreateTime = findViewById(R.id.tvOrderDetailCreateTime);
        tvOrderDetailSendTime = findViewById(R.id.tvOrderDetailSendTime);
        tvOrderDetailCompleteTime = findViewById(R.id.tvOrderDetailCompleteTime);
        tvOrderGoodsHelp = findViewById(R.id.tvOrderGoodsHelp, true);
        tvOrderGoodsEvaluate = findViewById(R.id.tvOrderGoodsEvaluate, true);
        tvOrderGoodsLookLogistics = findViewById(R.id.tvOrderGoodsLookLogistics, true);
        tvOrderGoodsCancel = findViewById(R.id.tvOrderGoodsCancel, true);
        tvOrderGoodsObtain = findViewById(R.id.tvOrderGoodsObtain, true);
        tvOrderGoodsPayNow = findViewById(R.id.tvOrderGoodsPayNow, true);

        // The buttons stay hidden until the first reply reaches setOrderInfo, so no action shows
        // while the order's status is unknown.
        tvOrderGoodsObtain.setVisibility(View.GONE);
        tvOrderGoodsEvaluate.setVisibility(View.GONE);
        tvOrderGoodsCancel.setVisibility(View.GONE);
        tvOrderGoodsLookLogistics.setVisibility(View.GONE);
        tvOrderGoodsPayNow.setVisibility(View.GONE);
        tvOrderGoodsHelp.setVisibility(View.GONE);
    }

    @Override
    protected void initViewAfter() {
        // getData and the copy action both use this value. A missing extra leaves it null, and
        // null is then sent as order_no.
        orderNo = getIntent().getStringExtra(intent_order_no);

        // Each row binds one goods item, and tapping a row opens that goods page with the item's
        // spec.
        adapter = new MyAdapter<OrderDetailRes.GoodsListBean>(R.layout.my_order_item_item, pageSize) {

            @Override
            public void bindData(CustomViewHolder holder, int position, OrderDetailRes.GoodsListBean item) {
                ImageView ivGoods = holder.getView(R.id.ivOrderItem);
                TextView tvTitle = holder.getView(R.id.tvOrderItemTitle);
                TextView tvSpec = holder.getView(R.id.tvOrderItemSpec);
                TextView tvPrice = holder.getView(R.id.tvOrderItemPrice);

                GlideUtils.intoD(mContext, item.getGoods_img(), ivGoods, R.drawable.goods_defualt);
                tvTitle.setText(item.getGoods_name());
                // A list is joined with no separator, e.g. ["Red","L"] gives "RedL 2件"; any other
                // value uses its own text, so null shows as "null 2件".
                if (item.getSpec_info() instanceof List) {
                    List datas = (List) item.getSpec_info();
                    StringBuffer sb = new StringBuffer();

                    int size = datas.size();
                    for (int i = 0; i < size; i++) {
                        sb.append(datas.get(i));
                    }
                    tvSpec.setText(sb.toString() + " " + item.getGoods_num() + "件");
                } else {
                    tvSpec.setText(item.getSpec_info() + " " + item.getGoods_num() + "件");
                }
                tvPrice.setText("¥ " + item.getGoods_price());

                holder.itemView.setOnClickListener(new MyOnClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        String spec_key = item.getSpec_key();
                        Object obj = item.getSpec_info();
                        // Builds the spec text passed to the goods page. List items are joined
                        // with commas, so ["Red","L"] gives "Red,L". A plain string passes through
                        // unchanged. Anything else, null included, gives an empty string.
                        StringBuilder spec_jz = new StringBuilder();

                        if (obj instanceof List) {
                            List<String> list = (List) obj;
                            for (int i = 0; i < list.size(); i++) {
                                String s = list.get(i);
                                if (i == 0) {
                                    spec_jz.append(s);
                                } else {
                                    spec_jz.append("," + s);
                                }
                            }
                        } else if (obj instanceof String) {
                            spec_jz.append(obj);
                        }


                        GoodsIntentBean bean = GoodsIntentBean.get(item.getGoods_id() + "", spec_key, spec_jz.toString());
                        intent.putExtra(GoodsDetailActivity.intent_goods_bean, bean);
                        startActivity(intent);
                    }
                });
            }
        };
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrderDetail.setNestedScrollingEnabled(false);
        rvOrderDetail.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The order is fetched whole, not paged, so the call always uses page 1 with isLoad false.
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, final boolean isLoad) {
        super.getData(page, isLoad);
        Map map = new HashMap();
        map.put("login_token", getToken());
        map.put("order_no", orderNo);

        Api.request1(ActionId.a3002, map, new MyCallBack<OrderDetailRes>(mContext, pcflRefresh, rlLoad) {

            @Override
            public void onSuccess(OrderDetailRes orderDetailRes, int code, String msg) {
                // A null reply changes nothing, so whatever was shown before stays on screen.
                if (orderDetailRes != null) {
                    adapter.setList(orderDetailRes.getGoods_list());
                    setOrderInfo(orderDetailRes);
                }
            }
        });
    }

    /**
     * Holds the total from the last reply, which is passed to the pay dialog. It stays 0 until the
     * first reply arrives.
     */
    private double orderAmount;

    /**
     * Fills every field from the reply and sets the button visibility. It runs again after each
     * reload, for example after cancel, receipt, evaluation or payment.
     */
    private void setOrderInfo(OrderDetailRes data) {
        orderAmount = data.getOrder_amount();
        tvOrderDetailStatus.setText(data.getOrder_status_txt());
        tvOrderDetailName.setText(data.getReal_name());
        tvOrderDetailPhone.setText(data.getPhone());
        tvOrderDetailAddress.setText(data.getAddress_info());
        tvOrderDetailHouse.setText(data.getStorehouse_name());

        tvOrderDetailPrice.setText("¥" + data.getGoods_total());
        tvOrderDetailFreight.setText("¥" + data.getShipping_price());
        tvOrderDetailCoupon.setText("-¥" + data.getCoupon_price());
        tvOrderDetailNum.setText("共" + data.getGoods_total_num() + "件商品");
        tvOrderDetailTotalPrice.setText("¥" + data.getOrder_amount());

        // The number shown is the one from the intent, not one taken from the reply.
        tvOrderDetailNo.setText(orderNo);
        tvOrderDetailCreateTime.setText(data.getOrder_time());

        tvOrderDetailSendTime.setText(data.getShipping_time());
        tvOrderDetailCompleteTime.setText(data.getPay_time());


        // All buttons are hidden first because this method runs after every reload. Without this
        // step, buttons from an earlier status would stay visible after the status changes.
        tvOrderGoodsHelp.setVisibility(View.GONE);
        tvOrderGoodsEvaluate.setVisibility(View.GONE);
        tvOrderGoodsLookLogistics.setVisibility(View.GONE);
        tvOrderGoodsCancel.setVisibility(View.GONE);
        tvOrderGoodsObtain.setVisibility(View.GONE);
        tvOrderGoodsPayNow.setVisibility(View.GONE);

        int orderStatus = data.getOrder_status();
        // Status 0 shows pay and cancel. Status 1 shows logistics and help. Status 2 shows
        // logistics and help, plus evaluate when is_evaluate is 0. Status 11 shows confirm
        // receipt, logistics and help. Any other value leaves every button hidden.
        switch (orderStatus) {
            case 0:
                tvOrderGoodsPayNow.setVisibility(View.VISIBLE);
                tvOrderGoodsCancel.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvOrderGoodsLookLogistics.setVisibility(View.VISIBLE);
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (data.getIs_evaluate() == 0) {
                    tvOrderGoodsEvaluate.setVisibility(View.VISIBLE);
                } else {
                    tvOrderGoodsEvaluate.setVisibility(View.GONE);
                }
                tvOrderGoodsLookLogistics.setVisibility(View.VISIBLE);
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
            case 11:
                tvOrderGoodsObtain.setVisibility(View.VISIBLE);
                tvOrderGoodsLookLogistics.setVisibility(View.VISIBLE);
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvOrderDetailCopyOrderNo:
                // Copies the number from the intent, not text read back from the view.
                PhoneUtils.copyText(mContext, orderNo);
                showMsg("订单编号复制成功");
                break;
            case R.id.tvOrderGoodsCancel://取消订单
                // The same helper handles both actions: type 1 cancels, and type 2 below confirms
                // receipt.
                cancelOrSureOrder(orderNo, 1);
                break;
            case R.id.tvOrderGoodsEvaluate://评价
                goEvaluate();
                break;
            case R.id.tvOrderGoodsHelp://帮助
                startActivity(new Intent(mContext, ServiceActivity.class));
                TJ.onEvent(mContext, "g0023");
                break;
            case R.id.tvOrderGoodsLookLogistics://查看物流
                lookLogistics();
                break;
            case R.id.tvOrderGoodsObtain://确认收货
                cancelOrSureOrder(orderNo, 2);
                break;
            case R.id.tvOrderGoodsPayNow://立即支付
                // Pays the amount saved by the last setOrderInfo call.
                showPayDialog(orderNo, orderAmount);
                break;
        }
    }

    /**
     * On success, it reloads this order so the status and buttons update, shows the server's
     * message and posts RefreshOrderList on the bus for any subscriber. A type of 1 logs one event
     * key, and any other type logs the other.
     */
    private void cancelOrSureOrder(final String orderNo, final int type) {
        ApiHelper.cancelOrSureOrder(mContext, orderNo, type, new MyCallBack<Object>(mContext) {

            @Override
            public void onSuccess(Object obj, int code, String msg) {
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

    private void goEvaluate() {
        Intent intent = new Intent(mContext, PublishEvaluationActivity.class);
        intent.putExtra(PublishEvaluationActivity.intent_order_no, orderNo);
        // The screen refreshes only when the evaluation screen returns RESULT_OK, so a finished
        // evaluation shows up after the reload. Any other result leaves the screen unchanged.
        ActTools.get(this).startForResult(intent, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    getData(1, false);
                }
            }
        });
    }

    private void lookLogistics() {
        Intent intent = new Intent(mContext, OrderTrackActivity.class);
        // Uses OrderTrackActivity's own key so that its initViewAfter finds the number.
        intent.putExtra(OrderTrackActivity.intent_order_no, orderNo);
        startActivity(intent);
        TJ.onEvent(mContext, "i0006", orderNo);
    }


    /**
     * Asks for the pay sources first and builds the dialog only from a non-null reply. A null
     * reply shows no dialog.
     */
    private void showPayDialog(final String order_no, final double order_amount) {
        Loading.show(mContext);
        Map map = new HashMap();
        map.put("login_token", UserUtils.getToken());
        map.put("app_type", 1);
        map.put("pay_source", 1);

        Api.request1(ActionId.a3014, map, new MyCallBack<List<PaySourceRes>>(mContext) {

            @Override
            public void onSuccess(List<PaySourceRes> paySourceRes, int code, String msg) {
                if (paySourceRes != null) {
                    PayWayDialog dialog = new PayWayDialog(mContext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setFullWidth().setGravity(Gravity.BOTTOM).setPadding(0);
                    dialog.setPayContent(paySourceRes, order_no, order_amount, 1);
                    dialog.setPayResultListener(new PayWayDialog.PayResultListener() {
                        @Override
                        public void onSuccess(int payType) {
                            // A successful payment reloads the order and posts a refresh event,
                            // the same as after cancel or receipt.
                            getData(1, false);
                            ToastUtils.showToast("支付成功");
                            InterBus.get().post(new Event.RefreshOrderList());
                            // Only pay types 1, 4 and 6 log an event; any other type still
                            // refreshes but logs nothing.
                            switch (payType) {
                                case PayWayDialog.payType_Ali:
                                    TJ.onEvent(mContext, "i0003", order_no);
                                    break;

                                case PayWayDialog.payType_WX:
                                    TJ.onEvent(mContext, "i0004", order_no);
                                    break;

                                case PayWayDialog.payType_YUE:
                                    TJ.onEvent(mContext, "i0005", order_no);
                                    break;
                            }
                        }

                        @Override
                        public void onCancel(int payType) {
                            // Cancel and fail only show a toast. The order is not reloaded, so its
                            // buttons stay as they were.
                            ToastUtils.showToast("支付取消");
                        }

                        @Override
                        public void onFail(int payType) {
                            ToastUtils.showToast("支付失败");
                        }
                    });
                    dialog.start();
                }
            }
        });
    }

}
