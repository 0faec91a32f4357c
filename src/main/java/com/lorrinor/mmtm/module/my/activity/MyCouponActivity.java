/*
 * Shows the user's coupons in three tabbed pages and lets the user redeem a code. initViewAfter
 * builds the pager from three MyCouponFragment instances and binds the tabs to it. A tap on the
 * convert button goes through onViewClick to codeCommit, which posts the code with the login
 * token. On success it clears the input and reloads the first page, held in couponFragment.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.github.fastshape.MyEditText;
import com.github.fastshape.MyTextView;
import com.github.load.Loading;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.FragmentAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.fragment.MyCouponFragment;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 我的优惠券列表页
 */
public class MyCouponActivity extends BaseActivity {

    /**
     * Kept so that a successful redemption can reload the first tab, which is created with
     * argument 0 and titled 未使用.
     */
    private MyCouponFragment couponFragment;
    FragmentAdapter fragmentAdapter;

    private TabLayout tabMyCoupon;

    private MyEditText etMyCouponCode;
    private MyTextView tvMyCouponCodeConvert;

    private ViewPager vpMyCoupon;

    @Override
    protected int getContentView() {
        setAppTitle("我的优惠券");
        setAppRightImg(R.drawable.my_msg);
        return R.layout.my_coupon_act;
    }

    @Override
    protected void initView() {
        tabMyCoupon = findViewById(R.id.tabMyCoupon);

        etMyCouponCode = findViewById(R.id.etMyCouponCode);
        // This is the only view looked up with the extra true flag, and the only id that
        // onViewClick handles.
        tvMyCouponCodeConvert = findViewById(R.id.tvMyCouponCodeConvert, true);

        vpMyCoupon = findViewById(R.id.vpMyCoupon);
    }

    @Override
    protected void initViewAfter() {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        List<Fragment> list = new ArrayList<>();
        // Fragment arguments 0, 1 and 2 line up by position with the three titles below, so a
        // change to one list needs the same change, in the same order, to the other.
        couponFragment = MyCouponFragment.newInstance(0);
        list.add(couponFragment);
        list.add(MyCouponFragment.newInstance(1));
        list.add(MyCouponFragment.newInstance(2));
        List<String> titleList = new ArrayList<>();
        titleList.add("未使用");
        titleList.add("已使用");
        titleList.add("已过期");
        fragmentAdapter.setList(list);
        fragmentAdapter.setTitleList(titleList);
        vpMyCoupon.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs never destroys
        // and recreates the other pages.
        vpMyCoupon.setOffscreenPageLimit(list.size() - 1);
        tabMyCoupon.setupWithViewPager(vpMyCoupon);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvMyCouponCodeConvert:
                codeCommit();
                break;
        }
    }

    private void codeCommit() {
        final String codeStr = getSStr(etMyCouponCode);
        // Blank input returns before the spinner is shown and before any request is made.
        if (TextUtils.isEmpty(codeStr)) {
            showMsg("请输入兑换码");
            return;
        }

        Loading.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("coupon_code", codeStr);
        Api.request0(ActionId.a2019, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String message) {
                etMyCouponCode.setText("");
                TJ.onEvent(mContext, "k0001", codeStr);
                // couponFragment is assigned in initViewAfter, so this check guards only the case
                // where a response arrives before that setup.
                if (couponFragment != null) {
                    // Requests page 1 with isMore false, so the unused list is loaded again from
                    // its first page.
                    couponFragment.getData(1, false);
                }
            }
        });
    }
}
