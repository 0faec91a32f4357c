/*
 * Displays the goods the server marks invalid, reusing cart_list_layout and CartAdapter like the
 * valid list, but with the adapter switched by setNoGoods and no row click handler registered.
 * setData feeds it CartUtils.formatInvalid output, and the getters and setCheckAll need initView
 * to have run first.
 */
package com.lorrinor.mmtm.module.cart.viewmodule;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.module.cart.adapter.CartAdapter;
import com.lorrinor.mmtm.module.cart.listener.CartCheckListener;
import com.lorrinor.mmtm.module.cart.viewmodule.utils.CartUtils;
import com.lorrinor.mmtm.module.home.response.ShoppingCartRes;

import java.util.List;

/**
 * 无效的购物车数据
 */

public class CartNoGoodsListVM extends BaseVM {

    public CartNoGoodsListVM(Activity context) {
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
        adapter.setNoGoods();
        rvCartList.setLayoutManager(new LinearLayoutManager(mContext));
        rvCartList.setAdapter(adapter);
    }

    public void setData(ShoppingCartRes shoppingCartRes,CartCheckListener listener){
        // formatInvalid gives one invalid header followed by the invalid goods, an empty list when
        // there are none, and null when the response itself is null.
        adapter.setList(CartUtils.formatInvalid(shoppingCartRes),true);
        adapter.setListener(listener);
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

    @Override
    public void onNoDoubleClick(View v) {
    }
}
