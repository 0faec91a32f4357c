/*
 * Shows the confirm-order screen for a virtual goods purchase. It loads order info for the request
 * passed in the intent and lists the goods. The user picks a client platform, enters a recharge
 * account and chooses a coupon, then the screen submits the order and opens a payment dialog.
 * getData fills shared fields (goodsPrice, orderPrice, orderFreight, virtualGoods,
 * allowedPlatform, queryCouponGoods) that the click handlers, the coupon dialog and the submit
 * path read later, so those paths rely on a successful load first. Coupon state is reset on each
 * load, recomputed from the chosen coupon and redrawn by setOrderInfoForCoupon. Submitting goes
 * through a confirmation dialog, the submit request and then a pay-source request, whose pay
 * dialog leads to the order detail screen whatever its outcome.
 */
package com.lorrinor.mmtm.module.classify.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.androidtools.PhoneUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyEditText;
import com.github.fastshape.MyImageView;
import com.github.interbus.InterBus;
import com.github.mydialog.MyDialog;
import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.PayWayDialog;
import com.lorrinor.mmtm.dialog.SelectCouponDialog;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.adapter.GroupAdapter;
import com.lorrinor.mmtm.module.classify.helper.OrderInfoListFormat;
import com.lorrinor.mmtm.module.classify.request.GetOrderInfoReq;
import com.lorrinor.mmtm.module.classify.request.SelectCouponReq;
import com.lorrinor.mmtm.module.classify.request.SubmitOrderReq;
import com.lorrinor.mmtm.module.classify.response.OrderInfoRes;
import com.lorrinor.mmtm.module.classify.response.PaySourceRes;
import com.lorrinor.mmtm.module.classify.response.SubmitOrderRes;
import com.lorrinor.mmtm.module.classify.response.VirtualGoods;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.VirtualOrderDetailActivity;
import com.lorrinor.mmtm.module.my.response.Discount;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.OrderGoods;
import com.lorrinor.mmtm.utils.AppInfoUtils;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SureVirtualOrderActivity extends BaseActivity {
    /**
     * Intent extra keys: the first must hold a serializable GetOrderInfoReq, which is read in
     * initView and reused for every load and for submit; the second is an int read with a default
     * of 0.
     */
    public static final String intent_orderInfoReq = "intent_orderInfoReq";
    public static final String intent_isTimeLimit = "intent_isTimeLimit";
    /**
     * Sent unchanged as the order type in submitOrder; it stays 0 when the caller passes no extra.
     */
    private int isTimeLimit = 0;
    private GetOrderInfoReq initOrderInfoReqBean;

    private GroupAdapter adapter;

    private RecyclerView rvVirtualSureOrder;
    private MyImageView ivVirtualOrder;
    private TextView tvVirtualOrderTitle, tvVirtualOrderSpec, tvVirtualOrderPrice;
    private ViewGroup layoutVirtualAccount;
    private TextView tvVirtualAccountClient, tvVirtualAccountPrompt;
    private FrameLayout flVirtualAccountArea;
    private MyEditText etVirtualAccount;
    private TextView tvVirtualOrderCoupon, tvVirtualOrderGoodsPrice, tvVirtualOrderFreight, tvVirtualOrderCouponPrice, tvVirtualOrderGoodsNum, tvVirtualOrderTotalPrice, tvVirtualOrderResultPrice;
    private TextView tvSureVirtualOrderCommit;

    /**
     * goodsPrice is sent as the order amount when querying coupons, while orderPrice is the base
     * from which the coupon discount is taken for every displayed total and for the confirmation
     * dialog.
     */
    private double goodsPrice;
    private double orderPrice;

    /**
     * Built on the first client click and then reused, so its rows reflect allowedPlatform as it
     * was at that moment.
     */
    private TheDialog clientDialog;
    private List<String> allowedPlatform;
    private VirtualGoods virtualGoods;

    /**
     * Goods list taken from OrderInfoListFormat and sent with each coupon query alongside
     * goodsPrice.
     */
    private List<OrderGoods> queryCouponGoods;

    @Override
    protected void initView() {
        setAppTitle("确认订单");
        // initData runs getData, which dereferences this bean, so the screen depends on the caller
        // supplying this extra.
        initOrderInfoReqBean = (GetOrderInfoReq) getIntent().getSerializableExtra(intent_orderInfoReq);
        isTimeLimit = getIntent().getIntExtra(intent_isTimeLimit, 0);
        rvVirtualSureOrder = findViewById(R.id.rvVirtualSureOrder);

        ivVirtualOrder = findViewById(R.id.ivVirtualOrder);
        tvVirtualOrderTitle = findViewById(R.id.tvVirtualOrderTitle);
        tvVirtualOrderSpec = findViewById(R.id.tvVirtualOrderSpec);
        tvVirtualOrderPrice = findViewById(R.id.tvVirtualOrderPrice);

        layoutVirtualAccount = findViewById(R.id.layoutVirtualAccount);
        flVirtualAccountArea = findViewById(R.id.flVirtualAccountArea);
        // The views looked up with true here are exactly the ids that onViewClick switches on.
        tvVirtualAccountClient = findViewById(R.id.tvVirtualAccountClient, true);
        tvVirtualAccountPrompt = findViewById(R.id.tvVirtualAccountPrompt);
        etVirtualAccount = findViewById(R.id.etVirtualAccount);

        tvVirtualOrderCoupon = findViewById(R.id.tvVirtualOrderCoupon, true);
        tvVirtualOrderGoodsPrice = findViewById(R.id.tvVirtualOrderGoodsPrice);
        tvVirtualOrderFreight = findViewById(R.id.tvVirtualOrderFreight);
        tvVirtualOrderCouponPrice = findViewById(R.id.tvVirtualOrderCouponPrice);
        tvVirtualOrderGoodsNum = findViewById(R.id.tvVirtualOrderGoodsNum);

        tvVirtualOrderTotalPrice = findViewById(R.id.tvVirtualOrderTotalPrice);
        tvVirtualOrderResultPrice = findViewById(R.id.tvVirtualOrderResultPrice);

        tvSureVirtualOrderCommit = findViewById(R.id.tvSureVirtualOrderCommit, true);
    }

    @Override
    protected void initViewAfter() {
        // Group rows show only the item title. Child rows show the picture, name, price and a spec
        // line: a spec key of "Red" with goods_num 2 gives "Red;2件", and an empty spec key gives
        // just "2件".
        adapter = new GroupAdapter<OrderGoods>(mContext) {
            @Override
            public void bindData(Holder holder, int position, OrderGoods item) {
                if (holder.getItemViewType() == GroupAdapter.groupLayoutType) {
                    holder.setText(R.id.tvSureOrderItemGroup, item.itemTitle);
                } else if (holder.getItemViewType() == GroupAdapter.childLayoutType) {
                    ImageView img = holder.getView(R.id.ivSureOrderItem);
                    GlideUtils.intoD(mContext, item.getGoods_picter(), img, R.drawable.goods_defualt);
                    String spec = "";
                    if (TextUtils.isEmpty(item.getSpec_key_name())) {
                        spec = item.getGoods_num() + "件";
                    } else {
                        spec = item.getSpec_key_name() + ";" + item.getGoods_num() + "件";
                    }
                    holder.setText(R.id.tvSureOrderItemTitle, item.getGoods_name())
                            .setText(R.id.tvSureOrderItemPrice, "¥ " + item.getPrice())
                            .setText(R.id.tvSureOrderItemSpec, spec);
                }
            }
        };
        adapter.addItemType(GroupAdapter.groupLayoutType, R.layout.sure_order_group_item);
        adapter.addItemType(GroupAdapter.childLayoutType, R.layout.sure_order_item);
        rvVirtualSureOrder.setLayoutManager(new LinearLayoutManager(mContext));
        // The list does not take part in nested scrolling with its parent.
        rvVirtualSureOrder.setNestedScrollingEnabled(false);
        rvVirtualSureOrder.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean pullToRefresh) {
        super.getData(page, pullToRefresh);
        // Without a token no order info can be loaded, so the screen opens login and closes
        // itself; nothing after this return runs.
        if (TextUtils.isEmpty(getToken())) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            finish();
            return;
        }
        initOrderInfoReqBean.setLogin_token(getToken());
        Api.request1(ActionId.a3008, initOrderInfoReqBean,
                new MyCallBack<OrderInfoRes>(mContext, pcflRefresh, rlLoad) {

                    @Override
                    public void onSuccess(OrderInfoRes result, int code, String msg) {
                        if (result != null) {
                            // Each successful load clears any chosen coupon. resetCoupon redraws
                            // the totals with the orderPrice still held from before (0 on the
                            // first load), which is why setOrderInfoForCoupon runs again at the
                            // end, once orderPrice has been updated.
                            resetCoupon();
                            tvVirtualOrderGoodsNum.setText("共" + result.getTotal_num() + "件商品");
                            OrderInfoListFormat listFormat = OrderInfoListFormat.format(result.getGoods_list());
                            queryCouponGoods = listFormat.goodsList;
                            adapter.setData(listFormat.dataList);
                            adapter.notifyDataSetChanged();

                            goodsPrice = result.getGoods_price();
                            orderPrice = result.getOrder_price();

                            virtualGoods = initOrderInfoReqBean.getVirtualGoods();

                            // Recharge type 4 hides the whole account section. For any other type
                            // the account field shows, and the client picker area shows only when
                            // allowedPlatform has entries.
                            if (virtualGoods.getRecharge_type() == 4) {
                                layoutVirtualAccount.setVisibility(View.GONE);
                            } else {
                                layoutVirtualAccount.setVisibility(View.VISIBLE);
                                allowedPlatform = virtualGoods.getAllowed_platform();
                                if (allowedPlatform != null && allowedPlatform.size() != 0) {
                                    flVirtualAccountArea.setVisibility(View.VISIBLE);
                                } else {
                                    flVirtualAccountArea.setVisibility(View.GONE);
                                }
                                tvVirtualAccountPrompt.setText(virtualGoods.getPlatform_name() + "账号");
                                etVirtualAccount.setHint("请输入绑定" + virtualGoods.getPlatform_name() + "的手机号");
                            }

                            tvVirtualOrderGoodsPrice.setText("¥" + result.getGoods_price());
                            // Stored because coupons of type 1 and type 2 take their discount from
                            // it.
                            orderFreight = result.getShipping();
                            tvVirtualOrderFreight.setText("¥" + orderFreight);

                            setOrderInfoForCoupon();
                        }
                    }
                });
    }


    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvSureVirtualOrderCommit:
                prepareSubmitOrder();
                break;
            case R.id.tvVirtualAccountClient:
                // With no platforms there is nothing to pick, so the click is ignored.
                if (allowedPlatform == null || allowedPlatform.size() == 0) return;
                if (clientDialog == null) {
                    clientDialog = new TheDialog(mContext);
                    clientDialog.setFullWidth().setGravity(Gravity.BOTTOM);

                    LinearLayout llClient = (LinearLayout) getLayoutInflater().inflate(R.layout.sure_virtual_order_client_dialog, null);
                    // The inflated layout's own children are cleared, so it holds only one row per
                    // allowed platform, each 45 pt (converted to pixels) tall.
                    llClient.removeAllViews();
                    for (int i = 0; i < allowedPlatform.size(); i++) {
                        TextView textView = new TextView(mContext);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(allowedPlatform.get(i));
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.pt2Px(mContext, 45)));
                        textView.setOnClickListener(new MyOnClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                // Picking a row copies its text into the client field, which
                                // prepareSubmitOrder checks and submitOrder sends as the recharge
                                // platform.
                                tvVirtualAccountClient.setText(textView.getText());
                                clientDialog.dismiss();
                            }
                        });
                        llClient.addView(textView);
                    }
                    clientDialog.setContentView(llClient);
                }
                clientDialog.show();
                break;
            case R.id.tvVirtualOrderCoupon:
                getCoupon();
                break;
        }
    }

    private void prepareSubmitOrder() {
        // A client must be chosen when platforms exist, and an account must be entered unless the
        // recharge type is 4. Either failure shows a message and stops before the dialog is built.
        if (allowedPlatform != null && allowedPlatform.size() > 0) {
            if (TextUtils.isEmpty(getSStr(tvVirtualAccountClient))) {
                showMsg("请选择客户端");
                return;
            }
        }
        if (virtualGoods.getRecharge_type() != 4) {
            if (TextUtils.isEmpty(getSStr(etVirtualAccount))) {
                showMsg("请输入账号或手机号");
                return;
            }
        }

        View contentView = getLayoutInflater().inflate(R.layout.sure_virtual_order_dialog, null);
        MyDialog.Builder builder = new MyDialog.Builder(mContext);
        builder.setTitle("订单确认");

        View llSureVirtualOrderAccount = contentView.findViewById(R.id.llSureVirtualOrderAccount);
        // The confirmation dialog mirrors the screen: its account row is hidden for recharge type
        // 4, and its price is the result of PhoneUtils.jianFa on orderPrice and couponAmount, the
        // same value setOrderInfoForCoupon displays.
        if (virtualGoods.getRecharge_type() == 4) {
            llSureVirtualOrderAccount.setVisibility(View.GONE);
        } else {
            llSureVirtualOrderAccount.setVisibility(View.VISIBLE);
        }

        TextView tvSureVirtualOrderPromptType = contentView.findViewById(R.id.tvSureVirtualOrderPromptType);
        TextView tvSureVirtualOrderPromptAccount = contentView.findViewById(R.id.tvSureVirtualOrderPromptAccount);
        TextView tvSureVirtualOrderPromptPrice = contentView.findViewById(R.id.tvSureVirtualOrderPromptPrice);

        tvSureVirtualOrderPromptType.setText(virtualGoods.getPlatform_name());
        tvSureVirtualOrderPromptAccount.setText(etVirtualAccount.getText().toString().trim());
        tvSureVirtualOrderPromptPrice.setText("¥ " + PhoneUtils.jianFa(orderPrice, couponAmount));

        builder.setContentView(contentView);
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button goes on to submitOrder; the negative one just closes
                // the dialog.
                dialog.dismiss();
                submitOrder();
            }
        });
        builder.create().show();
    }

    private void submitOrder() {
        showLoading();
        SubmitOrderReq req = new SubmitOrderReq();
        req.setLogin_token(getToken());
        // Order fields come from isTimeLimit, from the original info request bean and from the
        // user's input on this screen; couponId is 0 when no coupon is chosen.
        req.setType(isTimeLimit);
        req.setFictitious_id(initOrderInfoReqBean.getFictitious_id());
        req.setFictitious_type(virtualGoods.getRecharge_type());
        req.setRecharge_account(getSStr(etVirtualAccount));
        req.setRecharge_platform(tvVirtualAccountClient.getText().toString());
        req.setOrder_from(AppInfoUtils.getChannel(mContext));

        // Goods id and count are sent as strings, made by concatenating with an empty string.
        req.setGoods_id(initOrderInfoReqBean.getGoodsId() + "");
        req.setGoods_num(initOrderInfoReqBean.getGoods_num() + "");
        req.setGoods_spec(initOrderInfoReqBean.getGoods_spec());
        req.setCoupon_id(couponId);

        Api.request1(ActionId.a3010,
                req,
                new MyCallBack<SubmitOrderRes>(mContext, true) {

                    @Override
                    public void onSuccess(SubmitOrderRes result, int code, String msg) {
                        if (result != null) {
                            // On success the pay flow starts, a QueryMessageNum event is posted on
                            // InterBus, and TJ records an event with the order number, coupon id
                            // and coupon name. The coupon name is empty unless a coupon was picked
                            // after the last load.
                            showPayDialog(result.getOrder_no(), result.getOrder_amount());

                            InterBus.get().post(new Event.QueryMessageNum());

                            TJ.onEvent(mContext, "j0002",
                                    result.getOrder_no(), couponId + "", couponName);
                        }
                    }
                });
    }

    private PayWayDialog payWayDialog;

    private void showPayDialog(String order_no, double order_amount) {
        // Raw map of request parameters for the pay-source query; the numeric values are passed as
        // they stand.
        Map map = new HashMap();
        map.put("login_token", getToken());
        map.put("app_type", 1);
        map.put("pay_source", 1);
        Api.request1(ActionId.a3014, map,
                new MyCallBack<List<PaySourceRes>>(mContext) {
                    @Override
                    public void onSuccess(List<PaySourceRes> result, int code, String msg) {
                        if (result != null) {
                            payWayDialog = new PayWayDialog(SureVirtualOrderActivity.this);
                            payWayDialog.setCanceledOnTouchOutside(false);
                            payWayDialog.setFullWidth().setGravity(Gravity.BOTTOM).setPadding(0);
                            // The order number and amount from the submit response go to the pay
                            // dialog, which is only created when the pay-source list arrives
                            // non-null.
                            payWayDialog.setPayContent(result, order_no, order_amount, 1);
                            payWayDialog.setPayResultListener(new PayWayDialog.PayResultListener() {
                                // Success, cancel and failure all lead to the same place: the
                                // detail screen for this order, after which this activity
                                // finishes.
                                @Override
                                public void onSuccess(int type) {
                                    jumpOrderDetail(order_no);
                                }

                                @Override
                                public void onCancel(int type) {
                                    jumpOrderDetail(order_no);
                                }

                                @Override
                                public void onFail(int type) {
                                    jumpOrderDetail(order_no);
                                }
                            });
                            payWayDialog.start();
                        }
                    }

                    // Only defers to MyCallBack's handling. With no pay sources loaded, no pay
                    // dialog appears and the screen stays open.
                    @Override
                    public void onError(Throwable ex, boolean noToast) {
                        super.onError(ex, noToast);
                    }
                });
    }

    /**
     * Coupon state shared by getCoupon, setOrderInfoForCoupon, submitOrder and resetCoupon; a
     * couponId of 0 and a couponAmount of 0 mean no coupon.
     */
    private double couponAmount;
    private int couponId;
    private String couponName;
    private double orderFreight;

    private void getCoupon() {
        SelectCouponReq req = new SelectCouponReq();
        req.setLogin_token(getToken());
        req.setBuy_source(1);
        req.setCoupon_status(1);
        // Coupons are queried against goodsPrice, not orderPrice.
        req.setOrder_amount(goodsPrice + "");
        req.setGoods(queryCouponGoods);
        SelectCouponDialog couponDialog = new SelectCouponDialog(mContext);
        couponDialog.setShipping(orderFreight);
        // The dialog is two thirds of the screen height, for example 1280 px on a 1920 px screen.
        couponDialog.setGravity(Gravity.BOTTOM).setFullWidth().setHeight(PhoneUtils.getScreenHeight(mContext) * 2 / 3).setPadding(0);
        couponDialog.setReq(req);
        couponDialog.setSelectCouponListener(new SelectCouponDialog.SelectCouponListener() {
            @Override
            public void result(Discount coupon) {
                // A null result clears the coupon; otherwise the discount depends on coupon_type.
                if (coupon == null) {
                    resetCoupon();
                } else {
                    couponId = coupon.getId();
                    couponName = coupon.getName();
                    // Type 1 discounts the full freight. Type 2 discounts the smaller of money and
                    // freight: with freight 8, money "5" gives 5 and money "10" gives 8. Any other
                    // type discounts money in full. parseDouble throws NumberFormatException if
                    // money is not a number.
                    if (coupon.getCoupon_type() == 1) {
                        couponAmount = orderFreight;
                    } else if (coupon.getCoupon_type() == 2) {
                        // capped at the freight
                        if (orderFreight > Double.parseDouble(coupon.getMoney())) {
                            couponAmount = Double.parseDouble(coupon.getMoney());
                        } else {
                            couponAmount = orderFreight;
                        }
                    } else {
                        couponAmount = Double.parseDouble(coupon.getMoney());
                    }
                    tvVirtualOrderCoupon.setText(coupon.getName());
                    setOrderInfoForCoupon();
                }
            }
        });
        // The current couponId is passed in, and it is 0 when no coupon is selected.
        couponDialog.start(couponId);
    }

    private void setOrderInfoForCoupon() {
        // Redraws the coupon line and both total fields. The total and result fields show the same
        // value, the result of PhoneUtils.jianFa on orderPrice and couponAmount.
        tvVirtualOrderCouponPrice.setText("-¥" + couponAmount);
        double price = PhoneUtils.jianFa(orderPrice, couponAmount);
        tvVirtualOrderTotalPrice.setText("¥" + price);

        tvVirtualOrderResultPrice.setText("¥" + price);
    }

    private void resetCoupon() {
        // Restores the default coupon label, zeroes the discount and then redraws the totals with
        // the current orderPrice.
        tvVirtualOrderCoupon.setText("查看更多");
        couponId = 0;
        couponName = "";
        couponAmount = 0;
        setOrderInfoForCoupon();
    }

    /**
     * Opens the virtual order detail screen for the given order number and finishes this screen,
     * so going back does not return to the submitted order.
     */
    private void jumpOrderDetail(String order_no) {
        Intent intent = new Intent();
        intent.putExtra(VirtualOrderDetailActivity.intent_order_no, order_no);
        STActivity(intent, VirtualOrderDetailActivity.class);
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.sure_virtual_order_act;
    }

}
