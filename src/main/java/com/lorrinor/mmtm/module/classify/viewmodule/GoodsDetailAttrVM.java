/*
 * Renders a goods item's attributes as a vertical list of name and value rows beneath a title.
 * initView binds the views and attaches an adapter whose rows show each GoodsAttr's attr_name and
 * attr_value. setData then sets the title's visibility and feeds the list to that adapter, so
 * initView has to run before setData.
 */
package com.lorrinor.mmtm.module.classify.viewmodule;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.module.classify.response.GoodsAttr;

import java.util.List;

public class GoodsDetailAttrVM extends BaseVM {

    private RecyclerView rvGoodsDetailAttr;
    private TextView tvGoodsDetailAttrTitle;
    MyAdapter adapter;

    public GoodsDetailAttrVM(Activity mContext) {
        super(mContext);
    }

    @Override
    public int getContentView() {
        return R.layout.goods_detail_info_layout;
    }

    @Override
    public void initView(View view) {
        rvGoodsDetailAttr = findViewById(R.id.rvGoodsDetailAttr);
        tvGoodsDetailAttrTitle = findViewById(R.id.tvGoodsDetailAttrTitle);
        // Each row is inflated from goods_detail_info_layout_item, and bindData fills the key view
        // with the attribute name and the value view with the attribute value for the item at that
        // position.
        adapter = new MyAdapter<GoodsAttr>(mContext, R.layout.goods_detail_info_layout_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, GoodsAttr item) {
                holder.setText(R.id.tvGoodsDetailAttrKey, item.getAttr_name());
                holder.setText(R.id.tvGoodsDetailAttrValue, item.getAttr_value());
            }
        };
        rvGoodsDetailAttr.setLayoutManager(new LinearLayoutManager(mContext));
        rvGoodsDetailAttr.addItemDecoration(new BaseDividerListItem(mContext, 1, R.color.gray_f3));
        rvGoodsDetailAttr.setAdapter(adapter);
    }

    @Override
    public void onNoDoubleClick(View v) {

    }

    public void setData(List<GoodsAttr> goodsAttrs) {
        // A null list and an empty list are handled the same way: the title is hidden and the
        // adapter is not called.
        if (goodsAttrs == null || goodsAttrs.size() == 0) {
            tvGoodsDetailAttrTitle.setVisibility(View.GONE);
        } else {
            tvGoodsDetailAttrTitle.setVisibility(View.VISIBLE);
            adapter.setList(goodsAttrs, true);
        }
    }
}
