/*
 * Binds each flash-sale goods row: image, name, joined tags, sale and struck-through original
 * price, a sold-percentage bar, and one action button whose meaning depends on the mode set
 * through setIsBuy. In buy mode the button opens the goods detail page; otherwise it sets or
 * cancels a sale reminder through a network request. bindData picks one of four listener types
 * from getListener, which route to jumpGoodsDetail or setNotice. Reminder state lives in each
 * bean's is_subscribe flag, which setNotice updates on success before notifyDataSetChanged so
 * rebinding shows the new state.
 */
package com.lorrinor.mmtm.module.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.PhoneUtils;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyTextView;
import com.github.fastshape.viewhelper.SecondHelper;
import com.github.load.Loading;
import com.github.progress.MyProgress;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.response.PanicBuyingGoods;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.BitmapUtils;
import com.lorrinor.mmtm.utils.SpanUtils;
import com.lorrinor.mmtm.utils.StringUtil;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：抢购页面的适配器</p>
 */

public class TimeLimitBuyAdapter extends MyAdapter<PanicBuyingGoods> {

    /**
     * True when rows offer buying, false when they offer reminders; bindData reads it per row, so
     * rows already bound keep their old buttons until bound again.
     */
    private boolean isBuy = false;

    /**
     * The itemLayoutId argument is ignored; this adapter always uses its own item layout.
     */
    public TimeLimitBuyAdapter(Activity activity, int itemLayoutId, int pageSize) {
        super(activity, R.layout.home_time_limit_goods_item, pageSize);
    }

    /**
     * Builds a small tag: 8sp red text in a rounded red border with a 20dp radius, padded 6dp
     * horizontally and 2dp vertically, with a 7dp left and 2dp bottom margin.
     */
    private TextView buildLabel(String text) {
        MyTextView tv = new MyTextView(activity);
        tv.getViewHelper()
                .setRadius(PhoneUtils.dip2px(activity, 20))
                .setBorderWidth(2)
                .setBorderColor(Color.parseColor("#cc0000"))
                .complete();
        tv.setTextSize(8);
        tv.setPadding(dpToPx(6), dpToPx(2), dpToPx(6), dpToPx(2));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(7),dpToPx(0),dpToPx(0),dpToPx(2));
        tv.setLayoutParams(params);
        tv.setTextColor(activity.getResources().getColor(R.color.red));
        tv.setText(text);
        return tv;
    }


    private int dpToPx(float dpValue) {
        return PhoneUtils.dipToPx(activity, dpValue);
    }

    /**
     * Any non-zero value turns buy mode on; e.g. 1 or 2 give true and only 0 gives false.
     */
    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy != 0;
    }

    @Override
    public void bindData(CustomViewHolder customViewHolder, final int position, final PanicBuyingGoods pg) {
        ImageView ivTimeLimit = customViewHolder.getView(R.id.ivTimeLimit);
        TextView tvHomeLimitGoodsTitle = customViewHolder.getView(R.id.tvHomeLimitGoodsTitle);
        TextView tvHomeLimitGoodsSubTitle = customViewHolder.getView(R.id.tvHomeLimitGoodsSubTitle);
        TextView tvHomeLimitGoodsPrice = customViewHolder.getView(R.id.tvHomeLimitGoodsPrice);
        TextView tvHomeLimitGoodsOldPrice = customViewHolder.getView(R.id.tvHomeLimitGoodsOldPrice);
        final MyTextView tvHomeLimitGoodsBuy = customViewHolder.getView(R.id.tvHomeLimitGoodsBuy);
        TextView tvHomeLimitGoodsProgress = customViewHolder.getView(R.id.tvHomeLimitGoodsProgress);
        MyProgress prHomeLimitGoods = customViewHolder.getView(R.id.prHomeLimitGoods);
        GlideUtils.intoD(activity, pg.getGoods_picture(), ivTimeLimit, R.drawable.goods_defualt);
        tvHomeLimitGoodsTitle.setText(pg.getGoods_name());
        StringBuilder sbTag = new StringBuilder();
        // Tags are joined only when the bean holds an ArrayList, with | between entries; e.g.
        // ["new", "hot"] becomes new|hot. Any other value, including null, leaves the subtitle
        // empty.
        if (pg.getGoods_tag() instanceof ArrayList) {
            List<String> tags = (List<String>) pg.getGoods_tag();
            for (int i = 0; i < tags.size(); i++) {
                if (i == 0) {
                    sbTag.append(tags.get(i));
                } else {
                    sbTag.append("|" + tags.get(i));
                }
            }
        }
        tvHomeLimitGoodsSubTitle.setText(sbTag.toString());
        tvHomeLimitGoodsPrice.setText("¥ " + StringUtil.formatDb(pg.getPurchase_price()));
        tvHomeLimitGoodsOldPrice.setText(new SpanUtils()
                .append("¥ " + StringUtil.formatDb(pg.getGoods_price()))
                .setStrikethrough()
                .create());
        // sellRate is used as a percentage: it is shown with a % sign and drives a bar whose
        // maximum is 100.
        double sellRate = PhoneUtils.chengFa(pg.getSell_rate(), 100);
        tvHomeLimitGoodsProgress.setText(new SpanUtils()
                .append("已抢")
                .setForegroundColor(Color.parseColor("#666666"))
                .append(sellRate + "%")
                .setForegroundColor(Color.parseColor("#cc0000"))
                .create());
        prHomeLimitGoods.setMaxProgress(100)
                .setNowProgress((float) sellRate)
                .setBgShader(BitmapUtils.getProgressBgShader(activity))
                .setProgressShader(BitmapUtils.getProgressShader(activity))
                .complete();

        final SecondHelper buyVh = tvHomeLimitGoodsBuy.getViewHelper();
        // In buy mode a rate of 100 or more labels the button sold out in gray (type 0); below
        // that it reads buy now in red (type 1). Both types open the detail page.
        if (isBuy) {
            prHomeLimitGoods.setVisibility(View.VISIBLE);
            tvHomeLimitGoodsProgress.setVisibility(View.VISIBLE);
            if (sellRate >= 100) {
                tvHomeLimitGoodsBuy.setText("已抢完");
                buyVh.setSolidColor(ContextCompat.getColor(activity, R.color.gray_cc)).complete();
                tvHomeLimitGoodsBuy.setOnClickListener(getListener(0, pg, tvHomeLimitGoodsBuy, position));
            } else {
                tvHomeLimitGoodsBuy.setText("马上抢购");
                buyVh.setSolidColor(Color.parseColor("#cc0000")).complete();
                tvHomeLimitGoodsBuy.setOnClickListener(getListener(1, pg, tvHomeLimitGoodsBuy, position));
            }

        } else {
            // INVISIBLE rather than GONE keeps the bar's space, so reminder rows keep the same
            // layout as buy rows.
            prHomeLimitGoods.setVisibility(View.INVISIBLE);
            tvHomeLimitGoodsProgress.setVisibility(View.INVISIBLE);
            // is_subscribe 1 means a reminder is already set, so the gray button cancels it (type
            // 2); any other value gives the orange remind-me button (type 3).
            if (pg.getIs_subscribe() == 1) {
                tvHomeLimitGoodsBuy.setText("取消提醒");
                tvHomeLimitGoodsBuy.setOnClickListener(getListener(2, pg, tvHomeLimitGoodsBuy, position));
                buyVh.setSolidColor(ContextCompat.getColor(activity, R.color.gray_cc)).complete();
            } else {
                tvHomeLimitGoodsBuy.setText("提醒我");
                tvHomeLimitGoodsBuy.setOnClickListener(getListener(3, pg, tvHomeLimitGoodsBuy, position));
                buyVh.setSolidColor(Color.parseColor("#EF9D1D")).complete();
            }
        }
    }

    /**
     * The listener's type chooses the action: 0 and 1 open the detail page, 2 calls setNotice with
     * type 0 to cancel, 3 calls it with type 1 to subscribe; other values do nothing.
     */
    private MyOnClickListener getListener(final int type, final PanicBuyingGoods pg, final MyTextView tvHomeLimitGoodsBuy, final int position) {
        return new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                switch (type) {
                    case 0:
                        jumpGoodsDetail(position);
                        break;
                    case 1:
                        jumpGoodsDetail(position);
                        break;
                    case 2:
                        setNotice(0, pg, tvHomeLimitGoodsBuy, position);
                        break;
                    case 3:
                        setNotice(1, pg, tvHomeLimitGoodsBuy, position);
                        break;
                }
            }
        };
    }

    /**
     * 点击抢购跳转到对应的ui
     *
     * @param position
     */
    private void jumpGoodsDetail(int position) {
        // The goods are re-read from the list through getDataPosition instead of using the bean
        // captured at bind time; the detail screen receives goods id, spec key and spec name, and
        // TJ.onEvent then gets the goods id and name.
        PanicBuyingGoods pg = getList().get(getDataPosition(position));
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get(pg.getGoods_id() + "", pg.getSpec_key(), pg.getSpec_name()));
        activity.startActivity(intent);
        TJ.onEvent(activity, "b0006", pg.getGoods_id() + "", pg.getGoods_name());
    }

    /**
     * 提醒我或者取消提醒
     *
     * @param type                 0 取消提醒，1 提醒我
     * @param pg
     * @param tvHomeLimitGoodsBuy
     * @param position
     */
    private void setNotice(final int type, final PanicBuyingGoods pg, final MyTextView tvHomeLimitGoodsBuy, final int position) {
        // Without a login token the login screen opens and no request is sent, so the button and
        // is_subscribe stay unchanged.
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        // Loading.show is called before the request, which carries the token, goods id, spec key
        // and the 0 or 1 type.
        Loading.show(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("goods_id", pg.getGoods_id());
        params.put("spec_key", pg.getSpec_key());
        params.put("type", type);
        Api.request0(ActionId.a7004, params, new MyCallBack<Object>(activity) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                ToastUtils.showToast(msg);
                // On success the button is recolored and relabeled at once and is_subscribe is set
                // to match; notifyDataSetChanged then rebinds rows from the beans, and without the
                // is_subscribe update bindData would bring back the old button.
                if (type == 0) {
                    tvHomeLimitGoodsBuy.getViewHelper().setSolidColor(Color.parseColor("#EF9D1D")).complete();
                    tvHomeLimitGoodsBuy.setText("提醒我");
                    pg.setIs_subscribe(0);
                    TJ.onEvent(activity,"b0008",pg.getGoods_id()+"",pg.getGoods_name());
                } else {
                    tvHomeLimitGoodsBuy.getViewHelper().setSolidColor(ContextCompat.getColor(activity, R.color.gray_cc)).complete();
                    tvHomeLimitGoodsBuy.setText("取消提醒");
                    pg.setIs_subscribe(1);
                    TJ.onEvent(activity,"b0007",pg.getGoods_id()+"",pg.getGoods_name());
                }
                notifyDataSetChanged();
            }
        });
    }
}
