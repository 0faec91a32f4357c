/*
 * Builds a home-page "new goods" block with a banner strip, a large header for the first goods
 * item, a horizontal list of the remaining items, and a "look more" link to the full new-goods
 * list. initView creates the views, the adapter and the nested BannerVM, so it must run before
 * setTitle, setData, onResume or onPause. Each setData call shows or hides the banner area and the
 * goods area on its own. A tap on the header or on a list item opens goods detail through
 * jumpGoodsDetail. onResume and onPause are passed on to the banner.
 */
package com.lorrinor.mmtm.module.home.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyImageView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.GoodsListActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.bean.HomeBanner;
import com.lorrinor.mmtm.module.home.response.NewGoodsRes;
import com.lorrinor.mmtm.network.response.Goods;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.StringUtil;
import com.lorrinor.mmtm.utils.TJ;

import java.util.List;

public class NewGoodThingsVM extends BaseVM {

    /**
     * Containers whose visibility setData switches as a whole.
     */
    private LinearLayout llNewGoodsBanner, llNewGoodsContent;
    private TextView tvHomeNewGoodsTitle, tvHomeNewGoodsSubTitle, tvHomeNewGoodsLookMore;
    /**
     * Header views that show only the first item of each setData list.
     */
    private MyImageView ivHomeNewGoodsFirst;
    private TextView tvHomeNewGoodsFirstName, tvHomeNewGoodsFirstPrice, tvHomeNewGoodsFirstIcon;
    private RecyclerView rvHomeNewGoods;
    private MyAdapter adapter;


    /**
     * Created in initView, with its view inserted as the first child of llNewGoodsBanner.
     */
    BannerVM bannerVM;

    public NewGoodThingsVM(Activity mContext) {
        super(mContext);
    }

    @Override
    protected int getContentView() {
        return R.layout.home_new_goods_layout;
    }

    @Override
    public void initView(View view) {

        llNewGoodsBanner = view.findViewById(R.id.llNewGoodsBanner);
        llNewGoodsContent = view.findViewById(R.id.llNewGoodsContent);
        tvHomeNewGoodsTitle = view.findViewById(R.id.tvHomeNewGoodsTitle);
        tvHomeNewGoodsSubTitle = view.findViewById(R.id.tvHomeNewGoodsSubTitle);
        tvHomeNewGoodsLookMore = view.findViewById(R.id.tvHomeNewGoodsLookMore);
        ivHomeNewGoodsFirst = view.findViewById(R.id.ivHomeNewGoodsFirst);
        tvHomeNewGoodsFirstName = view.findViewById(R.id.tvHomeNewGoodsFirstName);
        tvHomeNewGoodsFirstPrice = view.findViewById(R.id.tvHomeNewGoodsFirstPrice);
        tvHomeNewGoodsFirstIcon = view.findViewById(R.id.tvHomeNewGoodsFirstIcon);
        rvHomeNewGoods = view.findViewById(R.id.rvHomeNewGoods);

        // The click is matched by id in onNoDoubleClick.
        tvHomeNewGoodsLookMore.setOnClickListener(this);


        adapter = new MyAdapter<Goods>(R.layout.home_new_goods_layout_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, Goods bean) {

                ImageView ivNewGoods = holder.getView(R.id.ivNewGoods);
                TextView tvNewGoodsName = holder.getView(R.id.tvNewGoodsName);
                TextView tvNewGoodsPrice = holder.getView(R.id.tvNewGoodsPrice);
                TextView tvNewGoodsPriceIcon = holder.getView(R.id.tvNewGoodsPriceIcon);

                GlideUtils.intoD(mContext, bean.getGoods_picture(), ivNewGoods, R.drawable.goods_defualt);
                tvNewGoodsName.setText(bean.getGoods_name());
                // The price shows as "¥ " followed by the text StringUtil.formatDb returns for the
                // price.
                tvNewGoodsPrice.setText("¥ " + StringUtil.formatDb(bean.getGoods_price()));
                if (bean.getIs_hot() == 1) {
                    tvNewGoodsPriceIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so items keep the same
                    // layout whether or not they are hot.
                    tvNewGoodsPriceIcon.setVisibility(View.INVISIBLE);
                }

            }
        };
        adapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The click position is mapped with getDataPosition before indexing getList(), so
                // the raw adapter position is not used as the list index.
                Goods goods = (Goods) adapter.getList().get(adapter.getDataPosition(position));
                jumpGoodsDetail(goods);
            }
        });

        rvHomeNewGoods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvHomeNewGoods.addItemDecoration(new BaseDividerListItem(mContext, DisplayUtils.pt2Px(mContext, 5), R.color.transparent));
        rvHomeNewGoods.setAdapter(adapter);

        bannerVM = new BannerVM(mContext);
        // Fixes the banner height at 90pt, converted to pixels.
        bannerVM.setBannerHeight(DisplayUtils.pt2Px(mContext, 90));

        // Index 0 places the banner before any other children of the container.
        llNewGoodsBanner.addView(bannerVM.getView(), 0);
    }


    /**
     * Opens detail with a GoodsIntentBean built from the id string alone, with its other two
     * fields empty. Then it passes the id and name to TJ.onEvent, for header and list taps alike.
     */
    private void jumpGoodsDetail(Goods goods) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get("" + goods.getGoods_id(), "", ""));
        mContext.startActivity(intent);

        TJ.onEvent(mContext, "b0009", "" + goods.getGoods_id(), goods.getGoods_name());
    }




    /**
     * Requires initView, since both TextViews are null before it.
     */
    public void setTitle(String title, String subTitle) {
        tvHomeNewGoodsTitle.setText(title);
        tvHomeNewGoodsSubTitle.setText(subTitle);

    }

    public void setData(NewGoodsRes res) {
        List<HomeBanner> home_banner = res.getBanner_list();
        if (home_banner != null && home_banner.size() > 0) {
            // Autoplay, gestures and the indicator are set again on every call after new data
            // arrives, so the banner stays a still image strip.
            bannerVM.setHomeBannerData(home_banner, true);
            bannerVM.getView().setVisibility(View.VISIBLE);
            bannerVM.getBannerView().setAutoPlay(false);
            bannerVM.getBannerView().setUseGesture(false);
            bannerVM.getBannerView().setIndicatorHidden(true);
            llNewGoodsBanner.setVisibility(View.VISIBLE);
        } else {
            // The banner view and its container are both hidden, so an empty banner list takes no
            // space.
            bannerVM.getView().setVisibility(View.GONE);
            llNewGoodsBanner.setVisibility(View.GONE);
        }

        List<Goods> goodsList = res.getList();
        // A null or empty list hides the whole goods area, so no earlier goods stay in it.
        if (goodsList == null || goodsList.isEmpty()) {
            llNewGoodsContent.setVisibility(View.GONE);
            return;
        }
        llNewGoodsContent.setVisibility(View.VISIBLE);

        // Item 0 is shown in the large header, so the list gets items from index 1 on; with one
        // item it gets none. For 5 goods, subList(1, 5) gives the 4 after the first.
        adapter.setList(goodsList.subList(1, goodsList.size()), true);

        // The listener captures this call's first item, and the next setData replaces it.
        Goods goods = goodsList.get(0);
        GlideUtils.into(mContext, goods.getGoods_picture(), ivHomeNewGoodsFirst);
        ivHomeNewGoodsFirst.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                jumpGoodsDetail(goods);
            }
        });
        tvHomeNewGoodsFirstName.setText(goods.getGoods_name());
        tvHomeNewGoodsFirstPrice.setText("¥ " + StringUtil.formatDb(goods.getGoods_price()));
        if (goods.getIs_hot() == 1) {
            tvHomeNewGoodsFirstIcon.setVisibility(View.VISIBLE);
        } else {
            tvHomeNewGoodsFirstIcon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onNoDoubleClick(View v) {
        // Only the "look more" id is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.tvHomeNewGoodsLookMore:
                Intent intent = new Intent(mContext, GoodsListActivity.class);
                // The list screen gets the new-goods action and a fixed title, with no category
                // id.
                intent.setAction(GoodsListActivity.action_new_goods);
                intent.putExtra(GoodsListActivity.intent_title, "新品好物");
                mContext.startActivity(intent);
                TJ.onEvent(mContext, "b0010");
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the banner after the base class, and needs bannerVM from
        // initView.
        bannerVM.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same forwarding for pause.
        bannerVM.onPause();
    }

}
