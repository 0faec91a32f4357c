/*
 * Drives a MyBannerView carousel inside a view-model. initView must run first, because every other
 * method uses the banner field it assigns. onResume and onPause start and stop auto-play. Each
 * data setter hands a list to the banner, registers a BannerItem that binds an image per entry
 * with Glide, and then calls start. Home banners also route clicks to a web page, a goods list or
 * a goods detail screen, and log an analytics event.
 */
package com.lorrinor.mmtm.module.home.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.banner.BannerHolder;
import com.github.banner.BannerItem;
import com.github.banner.MyBannerView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.GoodsListActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.classify.response.GoodsImg;
import com.lorrinor.mmtm.module.home.bean.HomeBanner;
import com.lorrinor.mmtm.module.my.activity.WebViewActivity;
import com.lorrinor.mmtm.utils.TJ;

import java.util.List;

public class BannerVM extends BaseVM {

    /**
     * Null until initView runs. Only the two-argument setBannerHeight checks it.
     */
    MyBannerView banner;

    public BannerVM(Activity mContext) {
        super(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }

    @Override
    public int getContentView() {
        return R.layout.banner_layout;
    }

    @Override
    public void initView(View rootView) {
        banner = rootView.findViewById(R.id.banner);
    }

    /**
     * Clears both indicator drawables, then uses the same value for the view and banner heights.
     * For example, 300 sets both to 300.
     */
    public void setBannerHeight(int height) {
        this.banner.setIndicatorUnSelectDrawable(null);
        this.banner.setIndicatorSelectDrawable(null);
        setBannerHeight(height, height);
    }

    public void setBannerHeight(int viewHeight, int bannerHeight) {
        if (banner != null) {
            this.banner.setBannerHeight(bannerHeight);
            this.banner.setViewHeight(viewHeight);
        }
    }

    /**
     * Binds goods images by getImg_url. Clicks do nothing for these entries.
     */
    public void setBannerData(List<GoodsImg> list) {
        banner.setList(list);
        banner.addBannerItem(new BannerItem<GoodsImg>() {
            @Override
            public int getItemLayoutId() {
                return R.layout.banner_item;
            }

            @Override
            public boolean isItemType(GoodsImg data, int position, int viewType) {
                return true;
            }

            @Override
            public void onItemClick(GoodsImg data, int position, int viewType) {

            }

            @Override
            public void bindData(BannerHolder holder, GoodsImg data, int position, int viewType) {
                ImageView ivBannerItem = holder.getView(R.id.ivBannerItem);
                GlideUtils.intoD(mContext, data.getImg_url(), ivBannerItem, R.drawable.goods_defualt);
            }
        });
        // start is called after the list and the item binder are set, so the first page can be
        // rendered.
        banner.start();
    }

    public MyBannerView getBannerView() {
        return banner;
    }

    /**
     * Uses the b0003 event id for clicks.
     */
    public void setHomeBannerData(List<HomeBanner> list) {
        setHomeBannerData(list, false);
    }

    /**
     * type picks the analytics event id: true logs b0005 and false logs b0003.
     */
    public void setHomeBannerData(List<HomeBanner> list, boolean type) {
        banner.setList(list);
        banner.addBannerItem(new BannerItem<HomeBanner>() {
            @Override
            public int getItemLayoutId() {
                return R.layout.banner_item;
            }

            @Override
            public boolean isItemType(HomeBanner data, int position, int viewType) {
                return true;
            }

            @Override
            public void onItemClick(HomeBanner data, int position, int viewType) {
                // The checks run in priority order, and only the first that matches opens a
                // screen. A non-empty jump_url opens the web view. Otherwise a non-zero
                // category_id opens the goods list. Otherwise a non-zero goods_id opens the goods
                // detail. For example, an empty jump_url with category_id 12 opens
                // GoodsListActivity with id "12".
                if (!TextUtils.isEmpty(data.getJump_url())) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.intent_content, data.getDesc_con());
                    intent.putExtra(WebViewActivity.intent_title, data.getBanner_name());
                    intent.putExtra(WebViewActivity.intent_url, data.getJump_url());
                    mContext.startActivity(intent);
                } else if (data.getCategory_id() != 0) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    intent.putExtra(GoodsListActivity.intent_title, data.getCategory_name());
                    // The id and promType are passed as Strings by joining them with "".
                    intent.putExtra(GoodsListActivity.intent_id, "" + data.getCategory_id());
                    intent.putExtra("args_promType", "" + data.getProm_type());
                    mContext.startActivity(intent);
                } else if (data.getGoods_id() != 0) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    // Only the goods id is given, and the other two bean values are empty strings.
                    intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get("" + data.getGoods_id(), "", ""));
                    mContext.startActivity(intent);
                }
                //首页轮播图
                if (type) {
                    // The event is logged whether or not a screen was opened, even when all three
                    // targets are empty or zero.
                    TJ.onEvent(mContext, "b0005", "" + data.getBanner_id(), data.getBanner_name());
                } else {
                    TJ.onEvent(mContext, "b0003", "" + data.getBanner_id(), data.getBanner_name());
                }
            }

            @Override
            public void bindData(BannerHolder holder, HomeBanner data, int position, int viewType) {
                ImageView ivBannerItem = holder.getView(R.id.ivBannerItem);
                // HomeBanner images come from getImage_url, while goods images above come from
                // getImg_url.
                GlideUtils.intoD(mContext, data.getImage_url(), ivBannerItem, R.drawable.goods_defualt);
            }
        });
        banner.start();
    }

    @Override
    public void onNoDoubleClick(View v) {

    }
}
