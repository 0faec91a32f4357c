/*
 * Shows a list of image URLs from the arguments as rows in a vertical RecyclerView, and records a
 * TJ event with the goods id when initData runs. The fragment needs the arguments set by
 * newInstance, since initViewAfter and initData read them without a null check.
 */
package com.lorrinor.mmtm.module.classify.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.utils.TJ;

import java.util.ArrayList;

public class GoodsDetailImageFragment extends BaseFragment {
    public static final String args_list = "args_list";
    public static final String args_goods_id = "args_goods_id";

    RecyclerView rvGoodsDetailImage;

    private MyAdapter<String> adapter;

    public static GoodsDetailImageFragment newInstance(ArrayList<String> images, String goodsID) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(args_list, images);
        bundle.putString(args_goods_id, goodsID);
        GoodsDetailImageFragment fragment = new GoodsDetailImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_detail_image_frag;
    }

    @Override
    protected void initView(View view) {
        rvGoodsDetailImage = findViewById(R.id.rvGoodsDetailImage, view);
    }

    @Override
    protected void initViewAfter(View view) {
        // Relies on initView having already found rvGoodsDetailImage.
        adapter = new MyAdapter<String>(R.layout.goods_detail_product_info_layout_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, String imageUrl) {
                ImageView ivGoodsDetailProduct = holder.getView(R.id.ivGoodsDetailProduct);
                GlideUtils.intoC(mContext, imageUrl, ivGoodsDetailProduct, R.color.white);
            }
        };
        // A missing list argument passes null to setList.
        adapter.setList(getArguments().getStringArrayList(args_list), true);
        rvGoodsDetailImage.setLayoutManager(new LinearLayoutManager(mContext));
        rvGoodsDetailImage.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Fired each time initData runs, with the goods id given to newInstance.
        TJ.onEvent(mContext, "h0014", getArguments().getString(args_goods_id));
    }

    @Override
    public void onViewClick(View v) {

    }
}
