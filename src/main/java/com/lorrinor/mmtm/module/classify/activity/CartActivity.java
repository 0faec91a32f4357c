/*
 * Standalone cart screen that places a new CartFragment in the flCart container of cart_act;
 * CartEmptyVM checks for this activity before navigating home.
 */
package com.lorrinor.mmtm.module.classify.activity;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.module.home.fragment.CartFragment;

public class CartActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.cart_act;
    }

    @Override
    protected void initView() {
        addFragment(R.id.flCart,new CartFragment());
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {

    }
}
