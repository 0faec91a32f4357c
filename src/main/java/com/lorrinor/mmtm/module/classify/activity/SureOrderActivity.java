/*
 * Drives the order-confirmation screen: it reads a serialized GetOrderInfoReq and the buy-type and
 * time-limit flags from the launching intent, fetches order info (a3008) and shows grouped goods,
 * the consignee, freight and totals. Choosing an address writes the new id into the kept request
 * and fetches again; choosing a coupon only changes local fields and recomputes the shown total.
 * Submitting (a3000) needs a non-zero addressId, then fetches pay sources (a3014) and opens
 * PayWayDialog, and every payment outcome leads to the order detail screen. getData uses
 * getOrderInfoReq, which initViewAfter reads from the intent, so initViewAfter must run before the
 * first load.
 */
package com.lorrinor.mmtm.module.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.PhoneUtils;
import com.github.interbus.InterBus;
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
import com.lorrinor.mmtm.module.my.activity.AddressListActivity;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.OrderDetailActivity;
import com.lorrinor.mmtm.module.my.response.AddressRes;
import com.lorrinor.mmtm.module.my.response.Discount;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.OrderGoods;
import com.lorrinor.mmtm.utils.AppInfoUtils;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe: 确认下单
 */
public class SureOrderActivity extends BaseActivity {

    /**
     * Extra keys that launchers use to pass the order request, the buy type and the time-limit
     * flag; initViewAfter reads all three.
     */
    public static final String intent_orderInfoReq = "intent_orderInfoReq";
    public static final String intent_buyType = "intent_buyType";
    public static final String intent_isTimeLimit = "intent_isTimeLimit";

    //购买属性：1：立即购买；0：购物车购买
    private int buyType = 1;
    /**
     * Sent as the order type on submit; it stays 0 when the launching intent carries no such
     * extra.
     */
    private int isTimeLimit = 0;

    private LinearLayout llOrderDetailAddress;
    private TextView tvOrderDetailName;
    private TextView tvOrderDetailPhone;
    private TextView tvOrderDetailAddress;
    private TextView tvSureOrderSelectAddress;
    private RecyclerView rvSureOrder;
    private TextView tvSureOrderLookCoupon;
    private TextView tvSureOrderGoodsPrice;
    private TextView tvSureOrderFreight;
    private TextView tvSureOrderCoupon;
    private TextView tvSureOrderGoodsNum;
    private TextView tvSureOrderTotalPrice;
    private TextView tvSureOrderResultPrice;
    private TextView tvSureOrderCommit;

    /**
     * Holds the flat list that OrderInfoListFormat builds, with group header rows and goods rows
     * mixed in display order.
     */
    private GroupAdapter adapter;
    private GetOrderInfoReq getOrderInfoReq;
    /**
     * Zero means no address is chosen; both setAddressInfo and prepareSubmitOrder branch on this
     * value.
     */
    private int addressId;//收货人地址ID
    /**
     * Derived in the coupon listener from the coupon type and orderFreight, and set back to 0 by
     * resetCoupon.
     */
    private double couponAmount;//选择优惠券所抵扣的金额
    private int couponId;//已选择的优惠券id
    private String couponName;//已选择的优惠券名称
    private List<OrderGoods> queryCouponGoods;//查询可用优惠券的商品列表
    private double goodsPrice;//商品总价(不含运费)--选择优惠券用
    private double orderFreight;//配送费--选择优惠券用
    /**
     * The server's order total; the shown total is built from this value together with
     * couponAmount.
     */
    private double orderPrice;//订单总金额

    @Override
    protected int getContentView() {
        setAppTitle("确认订单");
        return R.layout.sure_order_act;
    }

    @Override
    protected void initView() {
        // The views found with a true flag are exactly the ones that onViewClick switches on.
        llOrderDetailAddress = findViewById(R.id.llOrderDetailAddress, true);
        tvOrderDetailName = findViewById(R.id.tvOrderDetailName);
        tvOrderDetailPhone = findViewById(R.id.tvOrderDetailPhone);
        tvOrderDetailAddress = findViewById(R.id.tvOrderDetailAddress);
        tvSureOrderSelectAddress = findViewById(R.id.tvSureOrderSelectAddress, true);
        rvSureOrder = findViewById(R.id.rvSureOrder);
        tvSureOrderLookCoupon = findViewById(R.id.tvSureOrderLookCoupon, true);
        tvSureOrderGoodsPrice = findViewById(R.id.tvSureOrderGoodsPrice);
        tvSureOrderFreight = findViewById(R.id.tvSureOrderFreight);
        tvSureOrderCoupon = findViewById(R.id.tvSureOrderCoupon);
        tvSureOrderGoodsNum = findViewById(R.id.tvSureOrderGoodsNum);
        tvSureOrderTotalPrice = findViewById(R.id.tvSureOrderTotalPrice);
        tvSureOrderResultPrice = findViewById(R.id.tvSureOrderResultPrice);
        tvSureOrderCommit = findViewById(R.id.tvSureOrderCommit, true);
    }

    @Override
    protected void initViewAfter() {
        // This request object is kept and changed in place (token, address id), then sent again on
        // every reload.
        getOrderInfoReq = (GetOrderInfoReq) getIntent().getSerializableExtra(intent_orderInfoReq);
        // The default of 1 means an immediate purchase, following the buyType field comment.
        buyType = getIntent().getIntExtra(intent_buyType, 1);
        isTimeLimit = getIntent().getIntExtra(intent_isTimeLimit, 0);

        adapter = new GroupAdapter<OrderGoods>(mContext) {
            @Override
            public void bindData(Holder holder, int position, OrderGoods info) {
                // groupLayoutType is a group header row, and childLayoutType is a goods row. These
                // must match the addItemType registrations below.
                if (holder.getItemViewType() == GroupAdapter.groupLayoutType) {
                    holder.setText(R.id.tvSureOrderItemGroup, info.itemTitle);
                } else if (holder.getItemViewType() == GroupAdapter.childLayoutType) {
                    ImageView ivSureOrderItem = holder.getView(R.id.ivSureOrderItem);
                    GlideUtils.intoD(mContext, info.getGoods_picter(),
                            ivSureOrderItem, R.drawable.goods_defualt);

                    // The spec text puts the goods count after the spec name, e.g. spec "Red" with
                    // 2 goods gives "Red;2件", and an empty spec gives just "2件".
                    String spec = TextUtils.isEmpty(info.getSpec_key_name()) ? info.getGoods_num() + "件"
                            : info.getSpec_key_name() + ";" + info.getGoods_num() + "件";

                    holder.setText(R.id.tvSureOrderItemTitle, info.getGoods_name())
                            .setText(R.id.tvSureOrderItemPrice, "¥ " + info.getPrice())
                            .setText(R.id.tvSureOrderItemSpec, spec);
                }
            }
        };
        adapter.addItemType(GroupAdapter.groupLayoutType, R.layout.sure_order_group_item);
        adapter.addItemType(GroupAdapter.childLayoutType, R.layout.sure_order_item);
        rvSureOrder.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off, so the list does not run its own nested scroll inside
        // the screen layout.
        rvSureOrder.setNestedScrollingEnabled(false);
        rvSureOrder.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The first load is page 1 and not a pull-to-refresh, with a progress view shown while it
        // runs.
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean isPull) {
        super.getData(page, isPull);
        // Without a token no request is sent; the login screen opens and this screen closes.
        if (TextUtils.isEmpty(getToken())) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            finish();
            return;
        }
        // The token is read again on each load, so a reload after login or after an address change
        // sends the current one.
        getOrderInfoReq.setLogin_token(getToken());
        Api.request1(ActionId.a3008, getOrderInfoReq, new MyCallBack<OrderInfoRes>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(OrderInfoRes result, int code, String msg) {
                if (result != null) {
                    // The coupon is cleared on every reload because couponAmount was derived from
                    // the old orderFreight, which this response replaces.
                    resetCoupon();
                    tvSureOrderGoodsNum.setText("共" + result.getTotal_num() + "件商品");

                    //自己封装的格式化数据格式
                    OrderInfoListFormat format = OrderInfoListFormat.format(result.getGoods_list());
                    // Keeps the formatted goods list, which getCoupon sends to query the coupons
                    // that apply.
                    queryCouponGoods = format.goodsList;
                    adapter.setData(format.dataList);
                    adapter.notifyDataSetChanged();

                    addressId = result.getAddress_id();
                    goodsPrice = result.getGoods_price();
                    orderPrice = result.getOrder_price();
                    setAddressInfo(result.getConsignee(), result.getPhone(), result.getAddress());
                    tvSureOrderGoodsPrice.setText("¥" + result.getGoods_price());
                    orderFreight = result.getShipping();
                    tvSureOrderFreight.setText("¥" + orderFreight);
                    // Runs after orderPrice and orderFreight are set, so the totals use the new
                    // price with the coupon already cleared.
                    setOrderInfoForCoupon();
                }
            }
        });
    }


    /**
     * describe:设置优惠券的显示内容
     */
    private void setOrderInfoForCoupon() {
        tvSureOrderCoupon.setText("-¥" + couponAmount);
        // Combines orderPrice with couponAmount through PhoneUtils.jianFa, and the one result
        // fills both the total field and the payable field.
        double totalPrice = PhoneUtils.jianFa(orderPrice, couponAmount);
        tvSureOrderTotalPrice.setText("¥" + totalPrice);
        tvSureOrderResultPrice.setText("¥" + totalPrice);
    }

    /**
     * describe:填充收货人信息
     */
    private void setAddressInfo(String consignee, String phone, String address) {
        // With no address the detail block is hidden but keeps its space (INVISIBLE), and the
        // select prompt shows in its place.
        if (addressId == 0) {
            llOrderDetailAddress.setVisibility(View.INVISIBLE);
            tvSureOrderSelectAddress.setVisibility(View.VISIBLE);
        } else {
            tvOrderDetailName.setText(consignee);
            tvOrderDetailPhone.setText(phone);
            tvOrderDetailAddress.setText(address);
            llOrderDetailAddress.setVisibility(View.VISIBLE);
            tvSureOrderSelectAddress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // Both the filled address block and the empty prompt open the same address picker.
            case R.id.llOrderDetailAddress://已经选择收货地址
            case R.id.tvSureOrderSelectAddress: //未选择收货地址
                selectAddress();
                break;
            case R.id.tvSureOrderLookCoupon:
                getCoupon();
                break;
            case R.id.tvSureOrderCommit:
                prepareSubmitOrder();
                break;
        }
    }

    /**
     * describe:准备提交订单
     */
    private void prepareSubmitOrder() {
        //检查是否已经选择收货人地址
        if (addressId == 0) {
            // Submitting is blocked until an address is chosen, since addressId 0 means none.
            showMsg("请选择收货地址");
            return;
        }
        submitOrder();
    }

    /**
     * describe:提交订单
     */
    private void submitOrder() {
        showLoading();
        SubmitOrderReq req = new SubmitOrderReq();
        req.setAddress_id(addressId);
        // couponId is 0 when no coupon is chosen or after resetCoupon.
        req.setCoupon_id(couponId);
        req.setIs_buy_now(buyType);
        req.setLogin_token(getToken());
        // The order source sent to the server is the app channel that AppInfoUtils reports.
        req.setOrder_from(AppInfoUtils.getChannel(mContext));
        req.setType(isTimeLimit);
        // The goods come from the original request and not from the grouped list shown on screen.
        req.setGoods_list(getOrderInfoReq.getGoods());
        Api.request1(ActionId.a3000, req, new MyCallBack<SubmitOrderRes>(mContext, true) {
            @Override
            public void onSuccess(SubmitOrderRes result, int code, String msg) {
                if (result != null) {
                    showPayDialog(result.getOrder_no(), result.getOrder_amount());
                    // An is_buy_now of 0 means the order came from the cart, so the cart is told
                    // to refresh.
                    if (getOrderInfoReq.getIs_buy_now() == 0) {
                        //刷新购物车
                        InterBus.get().post(new Event.RefreshCartEvent());
                    }
                    //刷新消息
                    InterBus.get().post(new Event.QueryMessageNum());
                    // Reports the submitted order number together with the chosen coupon id and
                    // name.
                    TJ.onEvent(mContext, "j0001", result.getOrder_no(),
                            couponId + "", couponName); //统计提交订单
                }
            }
        });
    }

    /**
     * Kept in a field so the dialog opened by the pay-source callback stays referenced by the
     * activity.
     */
    private PayWayDialog payWayDialog;

    /**
     * describe:弹出支付界面
     */
    private void showPayDialog(String order_no, double order_amount) {
        // A plain map is sent here, with fixed app_type and pay_source values of 1.
        Map req = new HashMap();
        req.put("login_token", getToken());
        req.put("app_type", 1);
        req.put("pay_source", 1);
        Api.request1(ActionId.a3014, req, new MyCallBack<List<PaySourceRes>>(mContext) {
            @Override
            public void onSuccess(List<PaySourceRes> result, int code, String msg) {
                // If the pay-source list is null no dialog opens and the user stays on this
                // screen.
                if (result != null) {
                    payWayDialog = new PayWayDialog(SureOrderActivity.this);
                    payWayDialog.setCanceledOnTouchOutside(false);
                    payWayDialog.setFullWidth()
                            .setGravity(Gravity.BOTTOM)
                            .setPadding(0);
                    payWayDialog.setPayContent(result, order_no,
                            order_amount, 1);
                    // Success, cancel and failure all open the order detail for this order number
                    // and close this screen.
                    payWayDialog.setPayResultListener(new PayWayDialog.PayResultListener() {
                        @Override
                        public void onSuccess(int payType) {
                            //支付成功跳转到订单详情
                            jumpOrderDetail(order_no);
                        }

                        @Override
                        public void onCancel(int payType) {
                            //取消支付跳转到订单详情
                            jumpOrderDetail(order_no);
                        }

                        @Override
                        public void onFail(int payType) {
                            //支付失败跳转到订单详情
                            jumpOrderDetail(order_no);
                        }
                    });
                    payWayDialog.start();
                }
            }

            @Override
            public void onError(Throwable ex, boolean noToast) {
                // Errors only get the default MyCallBack handling; no dialog is shown.
                super.onError(ex, noToast);
            }
        });
    }

    /**
     * describe:重置优惠券信息
     */
    private void resetCoupon() {
        // Besides clearing the fields it redraws the totals at once through setOrderInfoForCoupon.
        tvSureOrderLookCoupon.setText("查看更多");
        couponId = 0;
        couponName = "";
        couponAmount = 0;
        setOrderInfoForCoupon();
    }

    /**
     * describe:选择收货地址
     */
    private void selectAddress() {
        Intent intent = new Intent(AddressListActivity.action_selectAddress);
        intent.setClass(this, AddressListActivity.class);
        ActTools.get(this)
                .startForResult(intent, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // On RESULT_OK the new address id is stored both here and in the kept
                        // request, then the order info is fetched again, and that reload also
                        // clears the coupon.
                        if (resultCode == Activity.RESULT_OK) {
                            AddressRes addressRes = (AddressRes) data.getSerializableExtra(AddressListActivity.result_address);
                            addressId = addressRes.getAddress_id();
                            //设置地址
                            getOrderInfoReq.setAddress_id(addressId);
                            //重新刷新订单信息
                            showLoading();
                            getData(1, false);
                        }
                    }
                });
    }

    /**
     * describe:跳转到订单详情
     */
    private void jumpOrderDetail(String order_no) {
        // This screen is finished after starting the detail screen, so Back does not return to a
        // submitted order.
        Intent intent = new Intent();
        intent.putExtra(OrderDetailActivity.intent_order_no, order_no);
        STActivity(intent, OrderDetailActivity.class);
        finish();
    }

    /**
     * describe:跳转查看更多优惠券的界面
     */
    private void getCoupon() {
        //显示优惠券选择弹窗
        SelectCouponReq req = new SelectCouponReq();
        req.setLogin_token(getToken());
        req.setBuy_source(buyType);
        req.setCoupon_status(1);
        // The amount sent for coupon matching is the goods total without freight, as a string.
        req.setOrder_amount("" + goodsPrice);
        req.setGoods(queryCouponGoods);

        SelectCouponDialog dialog = new SelectCouponDialog(mContext);
        // The dialog gets the current freight along with the coupon request.
        dialog.setShipping(orderFreight);
        dialog.setGravity(Gravity.BOTTOM)
                .setFullWidth()
                .setHeight(PhoneUtils.getScreenHeight(mContext) * 2 / 3)
                .setPadding(0);
        dialog.setReq(req);
        dialog.setSelectCouponListener(new SelectCouponDialog.SelectCouponListener() {
            @Override
            public void result(Discount discount) {
                // A null discount means no coupon was chosen, so everything is reset.
                if (discount == null) {
                    resetCoupon();
                    return;
                }
                couponId = discount.getId();
                couponName = discount.getName();
                // Type 1 takes off the full freight, type 2 takes the smaller of freight and the
                // coupon money, and any other type takes the money. E.g. with freight 8, a type 2
                // coupon of 5 takes off 5 and one of 10 takes off 8.
                if(discount.getCoupon_type()==1){//免配送费
                    couponAmount = orderFreight;
                }else if(discount.getCoupon_type()==2){//抵扣运费，最多抵扣全部运费
                    if(orderFreight>Double.parseDouble(discount.getMoney())){
                        couponAmount=Double.parseDouble(discount.getMoney());
                    }else{
                        couponAmount=orderFreight;
                    }
                }else{
                    couponAmount= Double.parseDouble(discount.getMoney());
                }

                tvSureOrderLookCoupon.setText(discount.getName());
                setOrderInfoForCoupon();
            }
        });
        // The current couponId is passed to the dialog when it starts.
        dialog.start(couponId);
    }

}
