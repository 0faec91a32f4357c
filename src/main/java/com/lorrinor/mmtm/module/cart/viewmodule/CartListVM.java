/*
 * Displays the valid cart goods in a RecyclerView backed by a CartAdapter. setData flattens the
 * server response through CartUtils.format into header and goods rows, and the cart screen reads
 * selection state back through the delegating getters. Tapping a goods row opens its detail page.
 * Every method other than the constructor and getContentView needs initView to have created the
 * adapter and list first, or it hits a null field.
 */
package com.lorrinor.mmtm.module.cart.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.module.cart.adapter.CartAdapter;
import com.lorrinor.mmtm.module.cart.listener.CartCheckListener;
import com.lorrinor.mmtm.module.cart.listener.CartItemClickListener;
import com.lorrinor.mmtm.module.cart.viewmodule.utils.CartUtils;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.response.CartGoods;
import com.lorrinor.mmtm.module.home.response.ShoppingCartRes;
import com.lorrinor.mmtm.utils.TJ;

import java.util.List;

/**
 * 有效的购物车数据
 */

public class CartListVM extends BaseVM {

    public CartListVM(Activity context) {
        super(context);
    }

    RecyclerView rvCartList;

    CartAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.cart_list_layout;
    }

    @Override
    public void initView(View rootView) {

        rvCartList = rootView.findViewById(R.id.rvCartList);

        adapter = new CartAdapter(mContext);
        adapter.setClickListener(new CartItemClickListener<CartGoods>() {
            @Override
            public void onClick(CartGoods bean, int position) {
                //详情
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The goods id is made a string by concatenation and sent with the row's spec key
                // and spec name, so the detail page gets the exact spec that is in the cart.
                intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get(bean.getGoods_id() + "", bean.getSpec_key(), bean.getSpec_name()));
                mContext.startActivity(intent);
                TJ.onEvent(mContext,"f0003", bean.getGoods_id()+"",bean.getGoods_name());
            }
        });
        rvCartList.setLayoutManager(new LinearLayoutManager(mContext));
        rvCartList.setAdapter(adapter);

    }

    public void setData(ShoppingCartRes shoppingCartRes,CartCheckListener listener){
        // CartUtils.format yields each storehouse header followed by its goods; a null response
        // passes a null list to the adapter.
        adapter.setList(CartUtils.format(shoppingCartRes),true);
        adapter.setListener(listener);
    }

    /**
     * 是否有选中的商品
     */
    public boolean isCheckGoods(){
        return adapter.isCheckGoods();
    }

    public void show(){
        rvCartList.setVisibility(View.VISIBLE);
    }

    public void hide(){
        rvCartList.setVisibility(View.GONE);
    }

    public List getList() {
        return adapter.getData();
    }

    public void setCheckAll(boolean isCheck){
        adapter.setCheckAll(isCheck);
    }

    public String getCartId() {
        return adapter.getCartId();
    }

    public SparseIntArray getCheckPosition(){
        return adapter.getCheckPosition();
    }

    @Override
    public void onNoDoubleClick(View v) {
    }
}
