/*
 * Shows a bottom-style coupon picker with two tabs, enabled and not enabled coupons, and reports
 * the chosen coupon, or null for none, to a SelectCouponListener. setReq, and usually setShipping
 * and setSelectCouponListener, are called before start, which builds the views once, resets to the
 * enabled tab and calls getData. getData requests the enabled list, and its success callback
 * chains getNotUseData for the other list, whose callback finally calls show(). couponStatus is
 * shared by the tab handlers, the row binder and the item click handler, so rows are styled and
 * clickable according to the tab last chosen.
 */
package com.lorrinor.mmtm.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.load.Loading;
import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.request.SelectCouponReq;
import com.lorrinor.mmtm.module.my.response.CouponListRes;
import com.lorrinor.mmtm.module.my.response.Discount;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.FontSizeUtils;
import com.lorrinor.mmtm.utils.SpanUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SelectCouponDialog extends TheDialog {

    /**
     * Holds the constructor's context cast to Activity, so passing a non-Activity context throws
     * ClassCastException at construction.
     */
    private Activity context;
    private View view;

    private ImageButton ivSelectCouponClose;
    private TextView tvSelectCouponNoUse;
    private TextView tvSelectCouponEnable;
    private TextView tvSelectCouponNoEnable;
    private RecyclerView rvSelectCoupon;

    private List<Discount> enableCouponList;
    private List<Discount> noEnableCouponList;
    /**
     * 1 means the enabled tab and 2 the not-enabled tab; the same numbers are sent as
     * coupon_status in the requests.
     */
    private int couponStatus = 1;
    /**
     * Compared with each Discount id while binding enabled rows, to pick the checked or unchecked
     * drawable.
     */
    private int selectId;
    /**
     * Sent as the request's shipping value on both list requests.
     */
    private double orderFreight;

    MyAdapter<Discount> adapter;

    private SelectCouponListener selectCouponListener;

    /**
     * One request object reused for both list requests, so each request method overwrites its
     * status and shipping before sending.
     */
    private SelectCouponReq req;

    public SelectCouponDialog(@NonNull Context context) {
        super(context);
        this.context = (Activity) context;
    }

    public void setShipping(double shipping) {

        this.orderFreight = shipping;

    }

    public void setSelectCouponListener(SelectCouponListener selectCouponListener) {
        this.selectCouponListener = selectCouponListener;
    }

    public void setReq(SelectCouponReq req) {
        this.req = req;
    }

    /**
     * selectId marks the coupon drawn as checked on the enabled tab; each call stores its own id.
     * The view tree is built once and reused, and each call reloads both lists and opens on the
     * enabled tab.
     */
    public void start(final int selectId) {
        this.selectId = selectId;

        // The whole view tree, listeners and adapter are created only on the first start; later
        // calls reuse them and only reload data.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.order_submit_coupon_dialog, null);

            ivSelectCouponClose = view.findViewById(R.id.ivSelectCouponClose);
            tvSelectCouponNoUse = view.findViewById(R.id.tvSelectCouponNoUse);
            tvSelectCouponNoUse.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Choosing no coupon reports null; without a listener the tap does nothing and
                    // the dialog stays open.
                    if (selectCouponListener != null) {
                        selectCouponListener.result(null);
                        dismiss();
                    }
                }
            });

            ivSelectCouponClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismiss();

                }
            });

            tvSelectCouponEnable = view.findViewById(R.id.tvSelectCouponEnable);
            tvSelectCouponEnable.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    tvSelectCouponNoEnable.setTextColor(ContextCompat.getColor(context, R.color.gray_33));
                    tvSelectCouponEnable.setTextColor(ContextCompat.getColor(context, R.color.red));
                    couponStatus = 1;
                    // Changing couponStatus before setList matters, because bindData reads it to
                    // style every rebound row.
                    adapter.setList(enableCouponList, true);
                }
            });

            tvSelectCouponNoEnable = view.findViewById(R.id.tvSelectCouponNoEnable);
            tvSelectCouponNoEnable.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    tvSelectCouponNoEnable.setTextColor(ContextCompat.getColor(context, R.color.red));
                    tvSelectCouponEnable.setTextColor(ContextCompat.getColor(context, R.color.gray_33));
                    couponStatus = 2;
                    adapter.setList(noEnableCouponList, true);
                }
            });

            rvSelectCoupon = view.findViewById(R.id.rvSelectCoupon);

            adapter = new MyAdapter<Discount>(context, R.layout.order_submit_coupon_dialog_item, 15) {
                @Override
                public void bindData(CustomViewHolder holder, int position, Discount discount) {

                    TextView tvCouponTitle = holder.getView(R.id.tvCouponTitle);
                    TextView tvCouponMoney = holder.getView(R.id.tvCouponMoney);
                    TextView tvCouponTime = holder.getView(R.id.tvCouponTime);
                    ImageButton ibCouponPrompt = holder.getView(R.id.ibCouponPrompt);
                    TextView tvCouponPrompt = holder.getView(R.id.tvCouponPrompt);

                    // Styling is decided at bind time from the current tab: enabled rows show the
                    // radio image in red and dark text, disabled rows show the prompt text in
                    // grey.
                    if (couponStatus == 1) {
                        if (discount.getId() == SelectCouponDialog.this.selectId) {
                            ibCouponPrompt.setImageResource(R.drawable.rb_check);
                        } else {
                            ibCouponPrompt.setImageResource(R.drawable.rb_normal);
                        }

                        ibCouponPrompt.setVisibility(View.VISIBLE);
                        tvCouponPrompt.setVisibility(View.INVISIBLE);
                        tvCouponMoney.setTextColor(ContextCompat.getColor(activity, R.color.red));
                        tvCouponTitle.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                        tvCouponTime.setTextColor(ContextCompat.getColor(activity, R.color.gray_66));
                    } else {
                        ibCouponPrompt.setVisibility(View.INVISIBLE);
                        tvCouponPrompt.setVisibility(View.VISIBLE);
                        tvCouponMoney.setTextColor(ContextCompat.getColor(activity, R.color.gray_cc));
                        tvCouponTitle.setTextColor(ContextCompat.getColor(activity, R.color.gray_99));
                        tvCouponTime.setTextColor(ContextCompat.getColor(activity, R.color.gray_99));
                    }

                    // Type 1 coupons show a fixed label at 16sp instead of an amount.
                    if (discount.getCoupon_type() == 1) {
                        tvCouponMoney.setText("包邮");
                        tvCouponMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    } else {
                        DecimalFormat df = new DecimalFormat("0");

                        // The amount as shown, e.g. "20", which the auto font size is computed
                        // from. It goes through the "0" pattern, which drops the fraction and
                        // rounds half-even, so 20.5 shows as 20.
                        String money = df.format(Double.parseDouble(discount.getMoney()));
                        // The auto size is computed from the formatted amount, so longer amounts
                        // such as "100" may get a different size than "5".
                        int size = FontSizeUtils.getAutoSize(money, 38, 2);

                        // The currency sign is fixed at 21 while the amount uses the computed
                        // size, both passed with the flag set to true.
                        tvCouponMoney.setText(new SpanUtils()
                                .append("¥").setFontSize(21, true)
                                .append(df.format(Double.parseDouble(discount.getMoney()))).setFontSize(size, true)
                                .create());
                    }

                    tvCouponTitle.setText(discount.getName());
                    // Joins start and over times with a fixed separator, e.g. "a至b".
                    tvCouponTime.setText(String.format("%s至%s", discount.getStart_time(), discount.getOver_time()));

                }
            };
            adapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Only rows on the enabled tab can be chosen; the chosen Discount is taken
                    // from the adapter's current list at the tapped position, and the dialog
                    // closes only when a listener is set.
                    if (couponStatus == 1) {
                        if (selectCouponListener != null) {
                            selectCouponListener.result(adapter.getList().get(position));
                            dismiss();
                        }
                    }

                }
            });

            rvSelectCoupon.setLayoutManager(new LinearLayoutManager(context));

            // Guards against stacking a second divider if this setup ever runs on a RecyclerView
            // that already has a decoration.
            if (rvSelectCoupon.getItemDecorationCount() == 0) {
                rvSelectCoupon.addItemDecoration(new BaseDividerListItem(context, DisplayUtils.pt2Px(context, 10), R.color.transparent));
            }


            rvSelectCoupon.setAdapter(adapter);

            setContentView(view);
        }
        // A dialog started again opens on the enabled tab, whichever tab it was closed on.
        couponStatus = 1;
        // Recolors the tab labels to match the reset to the enabled tab.
        tvSelectCouponNoEnable.setTextColor(ContextCompat.getColor(context, R.color.gray_33));
        tvSelectCouponEnable.setTextColor(ContextCompat.getColor(context, R.color.red));

        // The loading indicator is shown before the first request; the dialog itself is not shown
        // until both requests succeed.
        Loading.show(context);

        getData();

    }

    private void getNotUseData() {

        // Status 2 asks for coupons that cannot be used with this order.
        req.setCoupon_status(2);
        req.setShipping(orderFreight);

        Api.request0(ActionId.a3016, req, new MyCallBack<CouponListRes>(context) {
            @Override
            public void onSuccess(CouponListRes data, int code, String msg) {
                // A null response keeps the list from an earlier start call, so the counter and
                // tab may show stale entries.
                if (data != null) {

                    noEnableCouponList = data.getList();
                }

                int size = 0;

                if (noEnableCouponList != null) {
                    size = noEnableCouponList.size();
                }

                tvSelectCouponNoEnable.setText("不可用优惠券(" + size + ")");

                // The only call to show(): the dialog appears just after the second request
                // succeeds, so a failure in either request leaves it hidden.
                show();
            }

        });
    }

    private void getData() {

        // Status 1 asks for coupons usable with this order.
        req.setCoupon_status(1);
        req.setShipping(orderFreight);

        Api.request0(ActionId.a3016, req, new MyCallBack<CouponListRes>(context) {
            @Override
            public void onSuccess(CouponListRes data, int code, String msg) {
                if (data != null) {

                     enableCouponList = data.getList();

                }

                // The second request starts before this list is counted and rendered; both lists
                // are ready by the time show() runs.
                getNotUseData();

                int size = 0;

                if (enableCouponList != null) {
                    size = enableCouponList.size();
                }

                tvSelectCouponEnable.setText("可用优惠券(" + size + ")");

                // Renders the enabled list directly, matching couponStatus which start already
                // reset to 1.
                adapter.setList(enableCouponList, true);

            }

        });


    }

    /**
     * Receives the picked coupon, or null when the user chooses not to use one.
     */
    public interface SelectCouponListener {
        void result(Discount discount);
    }
}
