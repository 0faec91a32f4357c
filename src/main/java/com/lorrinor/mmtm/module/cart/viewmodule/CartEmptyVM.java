/*
 * Shows the empty-cart panel from cart_empty_layout and handles its single browse button. A tap
 * always posts a LookGoodsEvent on InterBus, and only when the host is a standalone CartActivity
 * does it also return to HomeActivity. Callers switch the panel with show and hide, which need
 * initView to have run first.
 */
package com.lorrinor.mmtm.module.cart.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.activity.CartActivity;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;

/**
 * 空车的ViewModule
 */

public class CartEmptyVM extends BaseVM {

    private View llCartEmptyContent;

    public CartEmptyVM(Activity context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.cart_empty_layout;
    }

    @Override
    public void initView(View rootView) {

        rootView.findViewById(R.id.tvCartEmptyLookLook).setOnClickListener(this);
        llCartEmptyContent = rootView.findViewById(R.id.llCartEmptyContent);

    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()){
            case R.id.tvCartEmptyLookLook:
                InterBus.get().post(new Event.LookGoodsEvent());
                if (mContext instanceof CartActivity) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing HomeActivity and finishes
                    // the activities above it, rather than stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    public void show(){
        llCartEmptyContent.setVisibility(View.VISIBLE);
    }

    public void hide(){
        llCartEmptyContent.setVisibility(View.GONE);
    }

}
