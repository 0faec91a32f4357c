/*
 * Shows the user's coupons for one status, chosen by the int passed to newInstance. initView sets
 * the empty view on rlLoad, and initViewAfter builds the adapter that renders each Discount.
 * initData shows progress and then calls getData, whose callback fills that adapter or switches
 * rlLoad to its empty or error state. Each request replaces the whole list, because no page or
 * limit is sent.
 */
package com.lorrinor.mmtm.module.my.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.fastshape.MyTextView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.CouponListRes;
import com.lorrinor.mmtm.module.my.response.Discount;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.FontSizeUtils;
import com.lorrinor.mmtm.utils.SpanUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MyCouponFragment extends BaseFragment {
    /**
     * Argument key for the int that getData sends as coupon_status; a fragment created without it
     * is treated as 0.
     */
    public static final String args_index = "args_index";
    /**
     * 优惠券颜色
     */
    private String[] colorStr = {"#CC0000", "#5F9AE3", "#A353C9", "#FFAF50"};
    private RecyclerView rvMyCoupon;

    public static MyCouponFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(args_index, index);
        MyCouponFragment fragment = new MyCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.my_coupon_frag;
    }

    @Override
    public void onViewClick(View v) {

    }

    MyAdapter adapter;

    @Override
    protected void initView(View contentView) {
        rvMyCoupon = contentView.findViewById(R.id.rvMyCoupon);
        // The empty layout is inflated with no parent, so rlLoad decides how it is laid out once
        // it is added.
        rlLoad.setEmptyView(getLayoutInflater().inflate(R.layout.my_coupon_empty_layout, null));
    }

    @Override
    protected void initViewAfter(View rootView) {
        // The adapter is sized by the base fragment's pageSize, and bindData restyles each reused
        // row completely from one Discount: label, amount, title, dates and status look.
        adapter = new MyAdapter<Discount>(mContext, R.layout.my_coupon_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, Discount item) {
                TextView tvTitle = holder.getView(R.id.tvCouponTitle);
                TextView tvMoney = holder.getView(R.id.tvCouponMoney);
                TextView tvTime = holder.getView(R.id.tvCouponTime);
                ImageView ivFlag = holder.getView(R.id.ivCouponFlag);
                MyTextView tvPrompt = holder.getView(R.id.tvCouponPrompt);
                // A vertical three-character label, one character per line; any type other than 0
                // to 2 falls back to a generic coupon label.
                switch (item.getCoupon_type()) {
                    case 0:
                        tvPrompt.setText("满\n减\n券");
                        break;
                    case 1:
                        tvPrompt.setText("包\n邮\n券");
                        break;
                    case 2:
                        tvPrompt.setText("运\n费\n券");
                        break;
                    default:
                        tvPrompt.setText("优\n惠\n券");
                }
                // Type 1 shows fixed text at 20sp instead of an amount, so its getMoney is never
                // parsed.
                if (item.getCoupon_type() == 1) {
                    tvMoney.setText("包邮");
                    tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    // Pattern "0" drops the fraction with half-even rounding, so "12.5" shows as
                    // 12 and "13.5" as 14.
                    DecimalFormat df = new DecimalFormat("0");
                    // getMoney() must be a parseable number for every type except 1, or
                    // parseDouble throws while binding. The size passed on is derived from the
                    // amount as shown, e.g. "12".
                    int moneyFontSize = FontSizeUtils.getAutoSize(df.format(Double.parseDouble(item.getMoney())), 38, 2);
                    tvMoney.setText(new SpanUtils()
                            .append("¥").setFontSize(21, true)
                            .append(df.format(Double.parseDouble(item.getMoney()))).setFontSize(moneyFontSize, true)
                            .create());
                }
                tvTitle.setText(item.getName());
                // Start and end times are shown as the server sent them, joined by the character
                // 至.
                tvTime.setText(String.format("%s至%s", item.getStart_time(), item.getOver_time()));
                // Each case sets both the colors and the flag because rows are reused; a status
                // outside 0 to 2 changes neither and leaves whatever a previous item set.
                switch (item.getCoupon_status()) {
                    //未使用
                    case 0:
                        // INVISIBLE rather than GONE keeps the row's layout the same whether or
                        // not a flag is shown.
                        ivFlag.setVisibility(View.INVISIBLE);
                        tvPrompt.getViewHelper().setSolidColor(Color.parseColor(colorStr[item.getCoupon_type() % 4])).complete();
                        tvMoney.setTextColor(Color.parseColor(colorStr[item.getCoupon_type() % 4]));
                        break;
                    //已使用
                    case 1:
                        // Used and expired coupons share the gray look and differ only in the flag
                        // image.
                        tvPrompt.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
                        tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.gray_cc));
                        ivFlag.setVisibility(View.VISIBLE);
                        ivFlag.setImageResource(R.drawable.my_coupon_used);
                        break;
                    //已过期
                    case 2:
                        tvPrompt.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
                        tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.gray_cc));
                        ivFlag.setVisibility(View.VISIBLE);
                        ivFlag.setImageResource(R.drawable.my_coupon_overdue);
                        break;
                }
            }

        };
        rvMyCoupon.setLayoutManager(new LinearLayoutManager(mContext));
        // A transparent 10pt divider serves only as spacing between coupons.
        rvMyCoupon.addItemDecoration(getItemDivider(DisplayUtils.pt2Px(mContext, 10), R.color.transparent));
        rvMyCoupon.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    public void getData(int page, boolean isLoad) {
        super.getData(page, isLoad);
        Map map = new HashMap();
        map.put("login_token", getToken());
        // The tab index doubles as the status filter; the page and isLoad arguments are not sent.
        map.put("coupon_status", getArguments().getInt(args_index, 0));
        Api.request0(ActionId.a2013, map, new MyCallBack<CouponListRes>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(CouponListRes res, int code, String msg) {
                // A null response and a null or empty list both end in the empty view; otherwise
                // the list replaces the adapter's contents before the content is shown.
                if (res != null) {
                    if (res.getList() == null || res.getList().size() == 0) {
                        setEmpty();
                        return;
                    }
                    adapter.setList(res.getList(), true);
                    rlLoad.showContent();
                } else {
                    setEmpty();
                }
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                // The base handler runs first, and then rlLoad switches to its error state instead
                // of keeping what it showed before.
                super.onError(e, noToast);
                rlLoad.showError();
            }

            private void setEmpty() {
                rlLoad.showEmpty();
            }
        });
    }
}
