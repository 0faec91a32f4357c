/*
 * Shows a bottom sheet of coupons for one product and lets the user claim them one at a time.
 * setList must come before the first start, because the list is handed to the adapter only when
 * the view is first built. Each row shows free shipping or a rounded amount, a title, a validity
 * range and a claim button. A claim needs a login token; without one, the login screen opens. A
 * successful claim updates the button, marks the coupon taken in the shared list and posts a
 * RefreshObtainCouponNum event.
 */
package com.lorrinor.mmtm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyTextView;
import com.github.interbus.InterBus;
import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.response.ObtainCouponRes;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.FontSizeUtils;
import com.lorrinor.mmtm.utils.SpanUtils;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailGetCouponDialog extends TheDialog {
    private ImageButton ibObtainCouponCancelClose;
    private RecyclerView rvObtainCoupon;

    /**
     * Shared by the adapter and obtainCoupon, which sets is_take on the claimed entry.
     */
    private List<ObtainCouponRes.ReceiveCouponBean> list;
    private View contentView;
    /**
     * Sent as goods_id with every claim request.
     */
    private int goodsId;

    public GoodsDetailGetCouponDialog(@NonNull Context context) {
        super(context);
    }

    public GoodsDetailGetCouponDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public GoodsDetailGetCouponDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Builds the view on the first call only, and shows the dialog on every call.
     */
    public void start(Activity mContext) {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.goods_detail_getcoupon_dialog, null);
            ibObtainCouponCancelClose = contentView.findViewById(R.id.ibObtainCouponCancelClose);
            ibObtainCouponCancelClose.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
            rvObtainCoupon = contentView.findViewById(R.id.rvObtainCoupon);

            /*优惠券列表*/
            MyAdapter<ObtainCouponRes.ReceiveCouponBean> adapter = new MyAdapter<ObtainCouponRes.ReceiveCouponBean>(R.layout.goods_detail_getcoupon_item, 1) {
                @Override
                public void bindData(CustomViewHolder holder, int position, ObtainCouponRes.ReceiveCouponBean item) {
                    TextView tvGoodsDetailCouponMoney = holder.getView(R.id.tvGoodsDetailCouponMoney);
                    TextView tvGoodsDetailCouponTitle = holder.getView(R.id.tvGoodsDetailCouponTitle);
                    TextView tvGoodsDetailCouponTime = holder.getView(R.id.tvGoodsDetailCouponTime);
                    MyTextView tvGoodsDetailCouponObtain = holder.getView(R.id.tvGoodsDetailCouponObtain);
                        /*设置金额*/
                    if (item.getCoupon_type() == 1) {
                        tvGoodsDetailCouponMoney.setText("包邮");
                        tvGoodsDetailCouponMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    } else {
                            /*设置金额 设置钱符号字体大小*/
                        DecimalFormat df = new DecimalFormat("0");
                        // The font size is computed from the amount as shown, so "12" is
                        // measured as "12"; a money string that is not a number throws here.
                        int autoSize = FontSizeUtils.getAutoSize(df.format(Double.parseDouble(item.getMoney())), 38, 2);
                        // The currency sign gets a fixed size of 21 and the amount gets the
                        // computed size, in one spanned text.
                        tvGoodsDetailCouponMoney.setText(new SpanUtils().append("¥").setFontSize(21, true).append(df.format(Double.parseDouble(item.getMoney()))).setFontSize(autoSize, true).create());
                    }
                        /*标题*/
                    tvGoodsDetailCouponTitle.setText(item.getName());
                        /*时间*/
                    tvGoodsDetailCouponTime.setText(item.getUse_start_time() + "至" + item.getUse_end_time());
                        /*按钮*/
                    if (item.getIs_take() == 1) {//已领取
                        // Newlines put one character per line, so the label reads vertically on
                        // the narrow button.
                        tvGoodsDetailCouponObtain.setText("已\n领\n取");
                        tvGoodsDetailCouponObtain.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
                        // A recycled row may hold an unclaimed coupon's listener; a taken one has none.
                        tvGoodsDetailCouponObtain.setOnClickListener(null);
                    } else {//未领取
                        tvGoodsDetailCouponObtain.setText("立\n即\n领\n取");
                        tvGoodsDetailCouponObtain.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.red)).complete();
                        // The listener captures this row's item and button, so the claim updates
                        // the row that was tapped.
                        tvGoodsDetailCouponObtain.setOnClickListener(new MyOnClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                    /*领取优惠券*/
                                obtainCoupon(mContext, "" + item.getId(), tvGoodsDetailCouponObtain);
                            }
                        });
                    }
                }
            };
            // Bound only here, so a list passed to setList after the first start is not the one
            // shown.
            adapter.setList(list);
            rvObtainCoupon.setLayoutManager(new LinearLayoutManager(mContext));
            // Adds a 10 pt transparent gap between coupons.
            rvObtainCoupon.addItemDecoration(new BaseDividerListItem(mContext, DisplayUtils.pt2Px(mContext, 10), R.color.transparent));
            rvObtainCoupon.setAdapter(adapter);
            setContentView(contentView);
            setFullWidth().setGravity(Gravity.BOTTOM).setHeight(DisplayUtils.pt2Px(mContext, 380));
        }
        show();
    }

    private void obtainCoupon(Activity mContext, String couponId, TextView tvGoodsDetailCouponObtain) {
        // The user is sent to log in; the dialog stays open and nothing is sent.
        if (TextUtils.isEmpty(UserUtils.getToken())) {//未登录 进入登录
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("goods_id", goodsId);
        params.put("coupon_id", couponId);
        // Sends login_token, goods_id and coupon_id; only onSuccess is handled here.
        Api.request0(ActionId.a2022, params, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int status, String statusText) {
                ToastUtils.showToast(statusText);
                // Changes the tapped button directly, without waiting for the list to rebind.
                tvGoodsDetailCouponObtain.setText("已\n领\n取");
                tvGoodsDetailCouponObtain.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cc));
                // The coupon is marked taken in the list too, so a row bound to it again shows it so.
                for (ObtainCouponRes.ReceiveCouponBean bean : list) {
                    if (couponId.equals("" + bean.getId())) bean.setIs_take(1);
                }
                // Lets listeners elsewhere refresh the claimed-coupon count.
                InterBus.get().post(new Event.RefreshObtainCouponNum());
                TJ.onEvent(mContext, "h0020", goodsId + "", couponId);
            }
        });
    }

    /**
     * Must be called before the first start for the list to be displayed.
     */
    public void setList(List<ObtainCouponRes.ReceiveCouponBean> list, int goodsId) {
        this.list = list;
        this.goodsId = goodsId;
    }
}
