package com.lorrinor.mmtm.module.my.activity;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;

/**
 * 客服中心: the service contact (R.string.service_contact, set in the layout) under the title bar.
 */
public class ServiceActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        // The contact text comes from the layout, so the other hooks have nothing to bind or load.
        setAppTitle(getString(R.string.title_service));
        return R.layout.act_service;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {

    }
}
