/*
 * Shows the log-in prompt of the cart screen from cart_nologin_layout; tapping the login row opens
 * LoginActivity. show and hide toggle only the inner content container and need initView to have
 * run first.
 */
package com.lorrinor.mmtm.module.cart.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;

/**
 * 购物车去登录的ViewModule
 */

public class CartNoLoginVM extends BaseVM {

    private View llCartNoLoginContent;

    public CartNoLoginVM(Activity context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.cart_nologin_layout;
    }

    @Override
    public void initView(View rootView) {

        rootView.findViewById(R.id.llCartNoLoginLogin).setOnClickListener(this);
        llCartNoLoginContent = rootView.findViewById(R.id.llCartNoLoginContent);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()){
            case R.id.llCartNoLoginLogin:
                // Opens the login screen on top of the current one; nothing in this class
                // refreshes the cart after logging in.
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }
    }

    public void show(){
        llCartNoLoginContent.setVisibility(View.VISIBLE);
    }

    public void hide(){
        llCartNoLoginContent.setVisibility(View.GONE);
    }

}
