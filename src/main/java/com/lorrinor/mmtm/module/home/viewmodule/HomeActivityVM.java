/*
 * Builds a home-page block with a fixed title and subtitle over a vertical list of image rows, one
 * per HomeAction. initView must run before setData, because the adapter that setData fills is
 * created there. Tapping a row picks one target from the bean's fields in a fixed priority order:
 * a web page, a goods list, goods detail, or a coupon claim. A coupon claim first needs a stored
 * login token. Every tap, matched or not, also passes the banner id and name to TJ.onEvent.
 */
package com.lorrinor.mmtm.module.home.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.load.Loading;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.GoodsListActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.bean.HomeAction;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.WebViewActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivityVM extends BaseVM {

    RecyclerView rvActivity;
    TextView tvHomeSpecialActiveTitle, tvHomeSpecialActiveSubTitle;
    /**
     * Null until initView creates it.
     */
    MyAdapter adapter;

    public HomeActivityVM(Activity mContext) {
        super(mContext);
    }

    /**
     * Replaces the adapter's rows with homeActions and throws a NullPointerException if initView
     * has not yet run.
     */
    public void setData(List<HomeAction> homeActions) {
        adapter.setList(homeActions, true);
    }

    @Override
    protected int getContentView() {
        return R.layout.home_special_active_layout;
    }

    @Override
    public void initView(View view) {

        rvActivity = findViewById(R.id.rvHomeSpecialActive);
        tvHomeSpecialActiveTitle = findViewById(R.id.tvHomeSpecialActiveTitle);
        tvHomeSpecialActiveSubTitle = findViewById(R.id.tvHomeSpecialActiveSubTitle);

        tvHomeSpecialActiveTitle.setText("特惠活动");
        tvHomeSpecialActiveSubTitle.setText("热卖爆品限时折");

        // bindData casts holder.itemView to ImageView, which depends on each row's view coming
        // from getCustomView below.
        adapter = new MyAdapter<HomeAction>(mContext, R.layout.home_special_active_layout_item, pageSize) {
            @Override
            public View getCustomView() {
                ImageView imageView = new ImageView(mContext);
                // Full width with wrapped height; adjustViewBounds lets the loaded image's aspect
                // ratio set the row height.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(lp);
                imageView.setAdjustViewBounds(true);
                return imageView;

            }

            @Override
            public void bindData(CustomViewHolder holder, int position, HomeAction bean) {
                ImageView imageView = (ImageView) holder.itemView;
                GlideUtils.into(mContext, bean.getImage_url(), imageView);

                // The listener is set again on every bind, so a recycled row always opens the bean
                // at its current position.
                holder.itemView.setOnClickListener(new MyOnClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        itemClick(bean);
                    }
                });
            }
        };

        rvActivity.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a 5pt gap between rows, converted to pixels, drawn in transparent color.
        rvActivity.addItemDecoration(new BaseDividerListItem(mContext, DisplayUtils.pt2Px(mContext, 5), R.color.transparent));
        rvActivity.setAdapter(adapter);
    }

    @Override
    public void onNoDoubleClick(View v) {

    }


    /**
     * Only the first matching branch runs. A bean with both a jump URL and category id 12 opens
     * only the web view. A bean with category id 12 and no URL sends the id as the string "12". A
     * bean that matches no branch opens nothing but is still recorded.
     */
    private void itemClick(HomeAction bean) {
        if (!TextUtils.isEmpty(bean.getJump_url())) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(WebViewActivity.intent_content, bean.getDesc_con());
            intent.putExtra(WebViewActivity.intent_title, bean.getBanner_name());
            intent.putExtra(WebViewActivity.intent_url, bean.getJump_url());
            mContext.startActivity(intent);
        } else if (bean.getCategory_id() != 0) {
            Intent intent = new Intent(mContext, GoodsListActivity.class);
            intent.putExtra(GoodsListActivity.intent_title, bean.getCategory_name());
            intent.putExtra(GoodsListActivity.intent_id, "" + bean.getCategory_id());
            intent.putExtra("args_promType", "" + bean.getProm_type());
            mContext.startActivity(intent);
        } else if (bean.getGoods_id() != 0) {
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get("" + bean.getGoods_id(), "", ""));
            mContext.startActivity(intent);
        } else if (bean.getIs_coupon_img() == 1) {
            // Without a token the login screen opens and no coupon request is sent.
            if (TextUtils.isEmpty(UserUtils.getToken())) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                reqCoupon();
            }
        }

        // Runs after whichever branch was taken, or after none.
        TJ.onEvent(mContext, "b0005", "" + bean.getBanner_id(), bean.getBanner_name());

    }


    // 领取优惠券
    public void reqCoupon() {
        Loading.show(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        // Sends only the login token. On success the server's message is shown as a toast, and
        // every other outcome falls to MyCallBack's own handling because only onSuccess is
        // overridden here.
        Api.request0(ActionId.a2012, params, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }


}
