/*
 * Shows a paged list of orders as cards and turns each card's buttons into order actions.
 * onCreateViewHolder attaches click listeners once per content holder and finds the current order
 * at click time. bindData fills the text, picks the visible buttons from order_status,
 * is_fictitious and fictitious_type, and inflates one row per goods entry. Clicks either open
 * another screen or call the server through Api or ApiHelper. A successful payment, cancel or
 * receipt posts Event.RefreshOrderList on InterBus so subscribers can reload, and most actions
 * record an event through TJ.onEvent.
 */
package com.lorrinor.mmtm.module.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.dialog.PayWayDialog;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.response.PaySourceRes;
import com.lorrinor.mmtm.module.my.activity.OrderDetailActivity;
import com.lorrinor.mmtm.module.my.activity.OrderTrackActivity;
import com.lorrinor.mmtm.module.my.activity.PublishEvaluationActivity;
import com.lorrinor.mmtm.module.my.activity.ServiceActivity;
import com.lorrinor.mmtm.module.my.activity.VirtualOrderDetailActivity;
import com.lorrinor.mmtm.module.my.activity.VirtualOrderGetCardPwdActivity;
import com.lorrinor.mmtm.module.my.response.CardPwdRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.ApiHelper;
import com.lorrinor.mmtm.network.response.OrderGoods;
import com.lorrinor.mmtm.network.response.OrderListItem;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items are OrderListItem objects. The code relies on the inherited activity, mList,
 * getList(), getDataPosition() and the holder's isContentView flag.
 */
public class OrderAdapter extends MyAdapter<OrderListItem> {

    public OrderAdapter(Activity activity, int itemLayoutId, int pageSize) {
        super(activity, itemLayoutId, pageSize);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only holders flagged isContentView get listeners, so other holders are returned as the
        // superclass built them.
        final CustomViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder.isContentView) {
            viewHolder.itemView.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // The order is looked up when the click happens, not captured when the
                    // listener is made. One listener serves every order the recycled holder is
                    // later bound to. getDataPosition maps the adapter position to an index in
                    // mList.
                    OrderListItem orderListItem =
                            mList.get(getDataPosition(viewHolder.getAdapterPosition()));
                    Intent intent = new Intent();
                    // Only is_fictitious == 1 opens the virtual detail screen; any other value,
                    // including 0 or 2, opens the regular one.
                    if(orderListItem.getIs_fictitious()==1){
                        intent.setClass(activity, VirtualOrderDetailActivity.class);
                    }else{
                        intent.setClass(activity, OrderDetailActivity.class);
                    }
                    // A string literal is used as the extra key here, while the other screens
                    // below use their own intent_order_no constants.
                    intent.putExtra("intent_order_no",
                            orderListItem.getOrder_no());
                    activity.startActivity(intent);
                    TJ.onEvent(activity, "i0001", orderListItem.getOrder_no());
                }
            });

            viewHolder.getView(R.id.tvOrderGoodsObtain).setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    OrderListItem orderListItem =
                            getList().get(getDataPosition(viewHolder.getAdapterPosition()));
                    // Type 2 marks this as the non-cancel call, so on success cancelOrSureOrder
                    // records the second of its two events.
                    cancelOrSureOrder(orderListItem.getOrder_no(), 2);
                }
            });
            viewHolder.getView(R.id.tvOrderGoodsEvaluate).setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    OrderListItem orderListItem =
                            getList().get(getDataPosition(viewHolder.getAdapterPosition()));
                    Intent intent = new Intent(activity, PublishEvaluationActivity.class);
                    intent.putExtra(PublishEvaluationActivity.intent_order_no,
                            orderListItem.getOrder_no());
                    activity.startActivity(intent);
                }
            });
            viewHolder.getView(R.id.tvOrderGoodsCancel).setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    OrderListItem orderListItem =
                            getList().get(getDataPosition(viewHolder.getAdapterPosition()));
                    // Type 1 is the cancel path that cancelOrSureOrder checks for.
                    cancelOrSureOrder(orderListItem.getOrder_no(), 1);
                }
            });
            viewHolder.getView(R.id.tvOrderGoodsLookLogistics).setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    OrderListItem orderListItem =
                            getList().get(getDataPosition(viewHolder.getAdapterPosition()));
                    Intent intent = new Intent(activity, OrderTrackActivity.class);
                    intent.putExtra(OrderTrackActivity.intent_order_no,
                            orderListItem.getOrder_no());
                    activity.startActivity(intent);
                    TJ.onEvent(activity, "i0006", orderListItem.getOrder_no());
                }
            });
            viewHolder.getView(R.id.tvOrderGoodsPayNow).setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    OrderListItem orderListItem =
                            getList().get(getDataPosition(viewHolder.getAdapterPosition()));
                    // The amount string is parsed before the dialog opens, so "39.90" becomes
                    // 39.9.
                    showPayDialog(orderListItem.getOrder_no(),
                            Double.parseDouble(orderListItem.getOrderAmount()));
                }
            });
            viewHolder.getView(R.id.tvOrderGoodsGetCardPwd).setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    OrderListItem orderListItem =
                            getList().get(getDataPosition(viewHolder.getAdapterPosition()));
                   // The button is only visible for is_fictitious 1 with fictitious_type 4,
                   // matching the fictitious_type value sent in getCardPwd.
                   getCardPwd(orderListItem);
                }
            });
            viewHolder.getView(R.id.tvOrderGoodsHelp).setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // The help screen is opened without any order extra, and the event carries no
                    // order number.
                    activity.startActivity(new Intent(activity, ServiceActivity.class));
                    TJ.onEvent(activity, "g0023");
                }
            });
        }
        return viewHolder;
    }

    /**
     * Sends the card-password request for one order and, on success, adds goods details to the
     * response before passing it to VirtualOrderGetCardPwdActivity as the intent_data extra.
     */
    private void getCardPwd(final OrderListItem item) {
        Loading.show(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("order_no", item.getOrder_no());
        params.put("fictitious_type", 4);
        // The request is sent as login token, order number and fixed fictitious_type 4, keyed by
        // ActionId.a3011.
        Api.request1(ActionId.a3011, params, new MyCallBack<CardPwdRes>(activity) {
            @Override
            public void onSuccess(CardPwdRes result, int code, String msg) {
                // Only the first goods entry is copied into the result. A null or empty list
                // leaves goodsPrice, imagePath and goodsSpec as the server returned them, and the
                // screen still opens.
                if (item.getGoods_list()!=null&&item.getGoods_list().size()>0){
                    OrderGoods goods = item.getGoods_list().get(0);
                    result.goodsPrice=goods.getGoods_price();
                    result.imagePath=goods.getGoods_img();
                    // spec_info can be a List or a single value. The list branch joins its
                    // elements with no separator and then appends ";" plus the quantity.
                    if(goods.getSpec_info() instanceof List){
                        List goodsSpec = (List) goods.getSpec_info();
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i=0,num=goodsSpec.size();i<num;i++){
                            stringBuffer.append(goodsSpec.get(i));
                        }
                        // For spec ["Red","L"] and goods_num 2 this gives "RedL;2件".
                        result.goodsSpec=stringBuffer.toString()+";"+goods.getGoods_num()+"件";
                    }else{
                        // A non-list spec is joined straight to the quantity with no separator, so
                        // "Blue" and 3 give "Blue3件", and a null spec gives "null3件".
                        result.goodsSpec=goods.getSpec_info()+""+goods.getGoods_num()+"件";
                    }
                }
                Intent intent = new Intent(activity, VirtualOrderGetCardPwdActivity.class);
                intent.putExtra(VirtualOrderGetCardPwdActivity.intent_data, result);
                activity.startActivity(intent);
                TJ.onEvent(activity, "i0009",item.getOrder_no());
            }
        });
    } 

    /**
     * Fetches the pay sources first and only then builds the pay dialog. order_no and orderAmount
     * are final so the callbacks can use them when the response and the payment result arrive
     * later.
     */
    private void showPayDialog(final String order_no, final double orderAmount) {
        Loading.show(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        // app_type and pay_source are fixed values sent with every request.
        params.put("app_type", 1);
        params.put("pay_source", 1);
        Api.request1(ActionId.a3014, params, new MyCallBack<List<PaySourceRes>>(activity) {
            @Override
            public void onSuccess(List<PaySourceRes> result, int code, String msg) {
                // A null result shows no dialog at all, while an empty list still opens it.
                if (result != null) {
                    PayWayDialog payWayDialog = new PayWayDialog(activity);
                    // Touching outside does not close the dialog, so it only ends through its own
                    // cancel, fail or success path.
                    payWayDialog.setCanceledOnTouchOutside(false);
                    // The dialog spans the full width at the bottom of the screen with no padding.
                    payWayDialog.setFullWidth()
                            .setGravity(Gravity.BOTTOM)
                            .setPadding(0);
                    payWayDialog.setPayContent(result, order_no, orderAmount, 1);
                    payWayDialog.setPayResultListener(new PayWayDialog.PayResultListener() {
                        @Override
                        public void onSuccess(int payType) {
                            ToastUtils.showToast("支付成功");
                            // The refresh event is posted on every successful pay type, before the
                            // type-specific event below.
                            InterBus.get().post(new Event.RefreshOrderList());
                            // Only pay types 1, 4 and 6 are tracked; other types still show the
                            // toast and refresh, but log no event.
                            switch (payType) {
                                case PayWayDialog.payType_Ali:
                                    TJ.onEvent(activity, "i0003",order_no);
                                    break;
                                case PayWayDialog.payType_WX:
                                    TJ.onEvent(activity, "i0004",order_no);
                                    break;
                                case PayWayDialog.payType_YUE:
                                    TJ.onEvent(activity, "i0005",order_no);
                                    break;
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

    /**
     * Sends a cancel (type 1) or the other order action (type 2) through ApiHelper. On success it
     * records the event chosen by type, shows the server's msg as a toast and posts
     * RefreshOrderList.
     */
    private void cancelOrSureOrder(final String orderNo, final int type) {
        ApiHelper.cancelOrSureOrder(activity, orderNo, type, new MyCallBack<Object>(activity) {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                // Any type other than 1 falls to the second event, not only 2.
                if (type == 1) {
                    TJ.onEvent(activity, "i0002",orderNo);
                } else {
                    TJ.onEvent(activity, "i0007",orderNo);
                }
                ToastUtils.showToast(msg);
                InterBus.get().post(new Event.RefreshOrderList());
            }
        });
    }

    @Override
    public void bindData(CustomViewHolder holder, int position, OrderListItem data) {
        TextView tvOrderNo = holder.getView(R.id.tvOrderNo);
        TextView tvOrderStatus = holder.getView(R.id.tvOrderStatus);
        LinearLayout llOrderGoodsItem = holder.getView(R.id.llOrderGoodsItem);
        TextView tvOrderGoodsNum = holder.getView(R.id.tvOrderGoodsNum);
        TextView tvOrderGoodsTotal = holder.getView(R.id.tvOrderGoodsTotal);
        TextView tvOrderGoodsFreight = holder.getView(R.id.tvOrderGoodsFreight);

        //订单基本信息
        tvOrderNo.setText(data.getOrder_no());
        tvOrderStatus.setText(data.getOrder_status_txt());
        // The count is the number of goods entries, not the sum of goods_num. Two entries with
        // quantity 3 each show 2, and a null list shows 0.
        tvOrderGoodsNum.setText(String.format("共%1$d件商品", data.getGoods_list() == null ? 0 : data.getGoods_list().size()));
        // The amount is shown exactly as received, while the freight below is re-formatted to two
        // decimals.
        tvOrderGoodsTotal.setText("¥" + data.getOrderAmount());
        // The shipping price goes through Double.valueOf, so 5 is shown as 5.00 and 12.5 as 12.50.
        tvOrderGoodsFreight.setText(String.format("(含运费 ¥%1$.2f)", Double.valueOf(data.getShipping_price())));

        //按钮显示
        View tvOrderGoodsObtain = holder.getView(R.id.tvOrderGoodsObtain);
        View tvOrderGoodsEvaluate = holder.getView(R.id.tvOrderGoodsEvaluate);
        View tvOrderGoodsCancel = holder.getView(R.id.tvOrderGoodsCancel);
        View tvOrderGoodsLookLogistics = holder.getView(R.id.tvOrderGoodsLookLogistics);
        View tvOrderGoodsPayNow = holder.getView(R.id.tvOrderGoodsPayNow);
        View tvOrderGoodsGetCardPwd = holder.getView(R.id.tvOrderGoodsGetCardPwd);
        View tvOrderGoodsHelp = holder.getView(R.id.tvOrderGoodsHelp);

        // Resetting all seven buttons here means a status not handled by the switch, such as 3,
        // shows none of them except possibly the card-password button.
        tvOrderGoodsHelp.setVisibility(View.GONE);
        tvOrderGoodsObtain.setVisibility(View.GONE);
        tvOrderGoodsEvaluate.setVisibility(View.GONE);
        tvOrderGoodsCancel.setVisibility(View.GONE);
        tvOrderGoodsLookLogistics.setVisibility(View.GONE);
        tvOrderGoodsPayNow.setVisibility(View.GONE);
        tvOrderGoodsGetCardPwd.setVisibility(View.GONE);

        // Statuses 1, 2 and 11 hide the logistics button for virtual orders (is_fictitious 1) and
        // show it otherwise, and all three show help. Status 0 shows only pay and cancel.
        switch (data.getOrder_status()) {
            case 0:
                tvOrderGoodsPayNow.setVisibility(View.VISIBLE);
                tvOrderGoodsCancel.setVisibility(View.VISIBLE);
                break;
            case 1:
                if(data.getIs_fictitious()==1){
                    tvOrderGoodsLookLogistics.setVisibility(View.GONE);
                }else{
                    tvOrderGoodsLookLogistics.setVisibility(View.VISIBLE);
                }
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
            case 2:
                if(data.getIs_fictitious()==1){
                    tvOrderGoodsLookLogistics.setVisibility(View.GONE);
                }else{
                    tvOrderGoodsLookLogistics.setVisibility(View.VISIBLE);
                }
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                // Evaluate appears only when is_evaluate is 0; any other value keeps it hidden.
                if (data.getIs_evaluate() == 0) {
                    tvOrderGoodsEvaluate.setVisibility(View.VISIBLE);
                } else {
                    tvOrderGoodsEvaluate.setVisibility(View.GONE);
                }
                break;
            // The receive-goods button exists only in this status and only for non-virtual orders,
            // which is the only route to cancelOrSureOrder with type 2.
            case 11:
                if(data.getIs_fictitious()==1){
                    tvOrderGoodsLookLogistics.setVisibility(View.GONE);
                    tvOrderGoodsObtain.setVisibility(View.GONE);
                }else{
                    tvOrderGoodsLookLogistics.setVisibility(View.VISIBLE);
                    tvOrderGoodsObtain.setVisibility(View.VISIBLE);
                }
                tvOrderGoodsHelp.setVisibility(View.VISIBLE);
                break;
        }

        // This runs after the switch for every status, so a virtual order with fictitious_type 4
        // shows the card-password button even in status 0 next to pay and cancel.
        if(data.getIs_fictitious()==1&&data.getFictitious_type()==4){
            tvOrderGoodsGetCardPwd.setVisibility(View.VISIBLE);
        }else{
            tvOrderGoodsGetCardPwd.setVisibility(View.GONE);
        }


        //订单商品
        llOrderGoodsItem.removeAllViews();
        // The goods container was emptied just above. Without that, each rebind of a recycled card
        // would append its goods rows after the previous order's rows.
        if (data.getGoods_list() != null) {
            for (OrderGoods orderGoods : data.getGoods_list()) {
                // Inflating with a null parent means the layout_ attributes on the row's root are
                // not applied, and the row gets the container's default layout params when added.
                View itemView = activity.getLayoutInflater().inflate(R.layout.my_order_item_item, null);
                ImageView orderItemItemView = itemView.findViewById(R.id.ivOrderItem);
                TextView orderItemItemTitle = itemView.findViewById(R.id.tvOrderItemTitle);
                TextView orderItemItemSpec = itemView.findViewById(R.id.tvOrderItemSpec);
                TextView orderItemItemPrice = itemView.findViewById(R.id.tvOrderItemPrice);

                orderItemItemTitle.setText(orderGoods.getGoods_name());
                // Spec text uses the same rule as getCardPwd: list elements are joined without a
                // separator and then ";" plus the count, otherwise spec and count are joined
                // directly.
                if(orderGoods.getSpec_info() instanceof List){
                    List goodsSpec = (List) orderGoods.getSpec_info();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i=0,num=goodsSpec.size();i<num;i++){
                        stringBuffer.append(goodsSpec.get(i));
                    }
                    orderItemItemSpec.setText(stringBuffer.toString()+";"+orderGoods.getGoods_num()+"件");
                }else{
                    orderItemItemSpec.setText(orderGoods.getSpec_info()+""+orderGoods.getGoods_num()+"件");
                }

                // The price is shown as received, with a space after the currency sign, unlike the
                // order total.
                orderItemItemPrice.setText("¥ " + orderGoods.getGoods_price());
                // goods_defualt is the drawable passed to GlideUtils.intoD along with the image
                // path for this row.
                GlideUtils.intoD(activity, orderGoods.getGoods_img(), orderItemItemView, R.drawable.goods_defualt);

                llOrderGoodsItem.addView(itemView);
            }
        }
    }
}
