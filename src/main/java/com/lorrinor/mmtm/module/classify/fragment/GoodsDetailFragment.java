/*
 * Shows the goods detail page as a single vertical list. The goods info and preferential info
 * arrive as Serializable arguments. initView builds three view models: a banner from the image
 * list, a detail view model from both objects, and an attribute view model from the attribute
 * list. It adds their views and an inflated product-info layout as headers of a MyAdapter, then
 * uses the goods content as image rows below them. The banner follows the fragment's resume and
 * pause, and all three view models are destroyed with the fragment.
 */
package com.lorrinor.mmtm.module.classify.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.classify.response.GoodsInfoRes;
import com.lorrinor.mmtm.module.classify.response.GoodsPreferentialRes;
import com.lorrinor.mmtm.module.classify.viewmodule.GoodsDetailAttrVM;
import com.lorrinor.mmtm.module.classify.viewmodule.GoodsDetailVM;
import com.lorrinor.mmtm.module.home.viewmodule.BannerVM;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends BaseFragment {

    public static final String args_goods_info = "args_goods_info";
    public static final String args_goods_preferential_info = "args_goods_preferential_info";

    BannerVM bannerVM;
    GoodsDetailVM goodsDetailVM;
    GoodsDetailAttrVM goodsDetailAttrVM;
    RecyclerView rvGoodsDetail;
    MyAdapter adapter;

    public static GoodsDetailFragment newInstance(GoodsInfoRes goodsInfo, GoodsPreferentialRes preferential) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(args_goods_info, goodsInfo);
        bundle.putSerializable(args_goods_preferential_info, preferential);
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_detail_frag;
    }

    /**
     * Only replaces the stored arguments; views already built in initView keep the old data.
     */
    public void setGoodsInfo(GoodsInfoRes goodsInfo, GoodsPreferentialRes preferential) {
        getArguments().putSerializable(args_goods_info, goodsInfo);
        getArguments().putSerializable(args_goods_preferential_info, preferential);
    }

    @Override
    protected void initView(View view) {
        // goods must be present, since its image, attribute and content lists are read without a
        // null check; preferential is passed to GoodsDetailVM as it is.
        GoodsInfoRes goods = (GoodsInfoRes) getArguments().getSerializable(args_goods_info);
        GoodsPreferentialRes preferential = (GoodsPreferentialRes) getArguments().getSerializable(args_goods_preferential_info);

        bannerVM = new BannerVM(mContext);
        bannerVM.setBannerHeight(DisplayUtils.pt2Px(mContext, 355));
        bannerVM.setBannerData(goods.getImg_list());

        goodsDetailVM = new GoodsDetailVM(mContext);
        goodsDetailVM.setData(goods, preferential);

        goodsDetailAttrVM = new GoodsDetailAttrVM(mContext);
        goodsDetailAttrVM.setData(goods.getAttr_list());
        // Gives the attribute view explicit full-width, wrap-height layout params before it is
        // added as a list header.
        goodsDetailAttrVM.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rvGoodsDetail = findViewById(R.id.rvGoodsDetail, view);

        adapter = new MyAdapter<String>(R.layout.goods_detail_product_info_layout_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, String imageUrl) {
                ImageView ivGoodsDetailProduct = holder.getView(R.id.ivGoodsDetailProduct);
                GlideUtils.intoC(mContext, imageUrl, ivGoodsDetailProduct, R.color.white);
            }
        };
        View bannerView = bannerVM.getView();
        int padding = DisplayUtils.pt2Px(mContext, 10);
        // Pads the banner by 10pt on the left and right, with none on top or bottom.
        bannerView.setPadding(padding,0,padding,0);
        // Headers are added in this order: banner, detail, attributes, then the product-info
        // layout.
        adapter.addHeaderView(bannerView);
        adapter.addHeaderView(goodsDetailVM.getView());
        adapter.addHeaderView(goodsDetailAttrVM.getView());
        adapter.addHeaderView(getLayoutInflater().inflate(R.layout.goods_detail_product_info_layout, null), true);

        // Goods content is used only when it is a List, treated as image URL strings; any other
        // value leaves no image rows.
        if (goods.getGoods_content() instanceof List) {
            adapter.setList((ArrayList<String>) goods.getGoods_content(), true);
        } else {
            adapter.setList(null, true);
        }

        rvGoodsDetail.setLayoutManager(new LinearLayoutManager(mContext));
        rvGoodsDetail.setAdapter(adapter);
    }

    @Override
    protected void initViewAfter(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        bannerVM.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerVM.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let destroy run even when initView never created the view models.
        if (bannerVM != null) {
            bannerVM.onDestroy();
        }
        if (goodsDetailVM != null) {
            goodsDetailVM.onDestroy();
        }
        if (goodsDetailAttrVM != null) {
            goodsDetailAttrVM.onDestroy();
        }
    }
}
