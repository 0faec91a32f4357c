/*
 * Shows the user's orders in five tabbed pages, plus a message button with an unread count.
 * initViewAfter pairs five MyOrderFragment instances with their titles and binds the tabs to the
 * pager. initData sets the count and moves the pager to the tab index passed in the intent. The
 * tab listener swaps a custom view onto whichever tab is selected, and returning from the message
 * screen refreshes the count.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.FragmentAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.module.my.fragment.MyOrderFragment;
import com.lorrinor.mmtm.utils.TabUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 我的订单页
 */
public class MyOrderActivity extends BaseActivity {

    private TabLayout tabOrder;
    private TextView tvMyMsgCount;
    private ViewPager vpOrder;
    FragmentAdapter adapter;
    List<Fragment> list = new ArrayList<>();
    List<String> titleList = new ArrayList<>();
    /**
     * Intent extra key a caller sets to open a given tab, from 0 for 全部 through 4 for 待评价; without
     * it, the first tab is shown.
     */
    public static final String intent_index = "intent_index";

    @Override
    protected int getContentView() {
        setAppTitle("我的订单");
        return R.layout.my_order_act;
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
    }

    @Override
    protected void initView() {
        tvMyMsgCount = findViewById(R.id.tvMyMsgCount);
        ImageButton ibMyMsg = findViewById(R.id.ibMyMsg, true);
        ibMyMsg.setImageResource(R.drawable.my_msg);
        tabOrder = findViewById(R.id.tabOrder);
        tabOrder.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab gets a custom view from TabUtils and onTabUnselected removes
                // it, so only one tab carries it at a time.
                TabUtils.setCustomTab(mContext,tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        vpOrder = findViewById(R.id.vpOrder);
    }

    @Override
    protected void initViewAfter() {
        adapter = new FragmentAdapter(getSupportFragmentManager());
        // Status arguments -1, 0, 1, 11 and 12 pair by position with the five titles below, so the
        // two lists must stay in the same order.
        MyOrderFragment fragment0 = MyOrderFragment.newInstance(-1);
        MyOrderFragment fragment1 = MyOrderFragment.newInstance(0);
        MyOrderFragment fragment2 = MyOrderFragment.newInstance(1);
        MyOrderFragment fragment3 = MyOrderFragment.newInstance(11);
        MyOrderFragment fragment4 = MyOrderFragment.newInstance(12);
        list.add(fragment0);
        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);
        list.add(fragment4);

        titleList.add("全部");
        titleList.add("待付款");
        titleList.add("待发货");
        titleList.add("待收货");
        titleList.add("待评价");
        adapter.setList(list);
        adapter.setTitleList(titleList);
        vpOrder.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every page alive.
        vpOrder.setOffscreenPageLimit(list.size() - 1);
        tabOrder.setupWithViewPager(vpOrder);
    }

    @Override
    protected void initData() {
        setMsgCount(tvMyMsgCount);
        int index = getIntent().getIntExtra(intent_index, 0);
        // Posting runs the switch on a later pass of the main thread, after the current setup has
        // finished. ViewPager clamps an out-of-range index, so an extra of 7 lands on the last
        // tab.
        vpOrder.post(new Runnable() {
            @Override
            public void run() {
                vpOrder.setCurrentItem(index);
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.ibMyMsg:
                ActTools.get(this).startForResult(MyMessageTypeActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // The count is set again on any return from the message screen, whatever
                        // the result code.
                        setMsgCount(tvMyMsgCount);
                    }
                });
                break;
        }
    }

}
