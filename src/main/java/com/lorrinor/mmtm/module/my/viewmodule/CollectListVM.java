/*
 * Shows goods in a two-column grid and opens a goods detail screen when one is tapped. initView
 * builds the adapter, its click handler and the RecyclerView setup. It must run before setData,
 * addData, hide or show, because they all use fields it assigns. Each item binds an OrderGoods
 * image, name and price.
 */
package com.lorrinor.mmtm.module.my.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.network.response.OrderGoods;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.List;

public class CollectListVM extends BaseVM {
    CustomAdapter collectAdapter;
    private RecyclerView rvCollectList;

    public CollectListVM(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void initView(View view) {
        collectAdapter = new CustomAdapter<OrderGoods>(R.layout.goods_item) {

            @NonNull
            @Override
            public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                CustomViewHolder holder = super.onCreateViewHolder(parent, viewType);
                // Only content rows get the 3pt margins on all four sides; other holder kinds keep
                // the layout params they were created with.
                if (holder.isContentView) {
                    // MATCH_PARENT width fills the grid cell, so with two spans each item takes
                    // half the row minus its left and right margins.
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginLayoutParams.topMargin = DisplayUtils.pt2Px(mContext, 3);
                    marginLayoutParams.leftMargin = DisplayUtils.pt2Px(mContext, 3);
                    marginLayoutParams.rightMargin = DisplayUtils.pt2Px(mContext, 3);
                    marginLayoutParams.bottomMargin = DisplayUtils.pt2Px(mContext, 3);

                    holder.itemView.setLayoutParams(marginLayoutParams);
                }
                return holder;
            }

            @Override
            public void bindData(CustomViewHolder holder, int position, OrderGoods data) {
                ImageView iv = holder.getView(R.id.ivGoodsImage);
                // The image comes from goods_picter, with goods_defualt passed as the fallback
                // drawable.
                GlideUtils.intoD(mContext, data.getGoods_picter(), iv, R.drawable.goods_defualt);
                holder.setText(R.id.tvGoodsContent, data.getGoods_name());
                // The price text is the raw value with ¥ in front, so 12.5 becomes ¥12.5; no
                // formatting is applied here.
                holder.setText(R.id.tvGoodsPrice, "¥" + data.getGoods_price());
            }
        };
        collectAdapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is an adapter position; getDataPosition maps it to an index
                // in the data list before the item is fetched.
                final OrderGoods orderGoods = (OrderGoods) collectAdapter.getList().get(collectAdapter.getDataPosition(position));
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // goods_id is turned into a String by concatenation; the spec key and its name are
                // passed on unchanged.
                intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get(orderGoods.getGoods_id() + "", orderGoods.getSpec_key(), orderGoods.getSpec_key_name()));
                mContext.startActivity(intent);
            }
        });
        rvCollectList = view.findViewById(R.id.rvCollectList);
        rvCollectList.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvCollectList.setAdapter(collectAdapter);
    }

    @Override
    public void onNoDoubleClick(View v) {

    }

    public void setData(List list) {
        // Passes list to the adapter's setList, while addData uses addList; both need initView to
        // have built the adapter.
        collectAdapter.setList(list, true);
    }

    public void addData(List list) {
        collectAdapter.addList(list, true);
    }

    public void hide() {
        // Only the RecyclerView's visibility changes; the adapter's data stays as it was.
        rvCollectList.setVisibility(View.GONE);
    }

    public void show() {
        rvCollectList.setVisibility(View.VISIBLE);
    }
}
