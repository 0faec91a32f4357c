/*
 * Shows the wallet balance and a list of transactions, and opens a top-up screen. initData shows
 * progress and calls getData, whose success handler writes the total amount and replaces the
 * adapter's list. The adapter's bindData draws each row. Returning from top-up shows a loading
 * view and fetches the data again from page 1.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.WalletRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能 我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    private TextView tvMyWalletMoney;

    private RecyclerView rvMyWallet;
    MyAdapter<WalletRes.WalletBean> adapter;

    @Override
    protected int getContentView() {
        setAppTitle("我的钱包");
        return R.layout.my_wallet_act;
    }

    @Override
    protected void initView() {
        tvMyWalletMoney = findViewById(R.id.tvMyWalletMoney);
        rvMyWallet = findViewById(R.id.rvMyWallet);
        // The top-up button is passed to setClick and is the only id that onViewClick handles.
        setClick(findViewById(R.id.tvMyWalletTopUp));

    }

    @Override
    protected void initViewAfter() {
        // pageSize is inherited, and this activity is registered as the adapter's load-more
        // listener below.
        adapter = new MyAdapter<WalletRes.WalletBean>(R.layout.my_wallet_item, pageSize) {

            @Override
            public void bindData(CustomViewHolder holder, int position, WalletRes.WalletBean item) {
                TextView tvWalletTitle = holder.getView(R.id.tvWalletTitle);
                TextView tvWalletTime = holder.getView(R.id.tvWalletTime);
                TextView tvWalletMoney = holder.getView(R.id.tvWalletMoney);
                tvWalletTitle.setText(item.getName());
                tvWalletTime.setText(item.getComplete_time());
                // A use_status of 0 prints a plus sign and any other value a minus sign.
                // DecimalFormat.getInstance uses the default locale with at most three decimals,
                // so 12.5 prints as 12.5, and in an English locale 1234.5 prints as 1,234.5.
                if (item.getUse_status() == 0) {
                    tvWalletMoney.setText("+ ¥" + DecimalFormat.getInstance().format(item.getPay_amount()));
                } else {
                    tvWalletMoney.setText("- ¥" + DecimalFormat.getInstance().format(item.getPay_amount()));
                }
            }
        };

        adapter.setOnLoadMoreListener(this);
        rvMyWallet.setLayoutManager(new LinearLayoutManager(mContext));
        rvMyWallet.addItemDecoration(getItemDivider(1));
        rvMyWallet.setAdapter(adapter);


    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }


    @Override
    protected void getData(int page, boolean isMore) {
        super.getData(page, isMore);

        Map<String, String> map = new HashMap<>();
        map.put("login_token", getToken());
        // The request carries only the login token; page and isMore are passed only to
        // super.getData.
        Api.request0(ActionId.a2018, map, new MyCallBack<WalletRes>(mContext, pcflRefresh, llLoad) {
            @Override
            public void onSuccess(WalletRes res, int code, String message) {
                // A null response leaves the balance and the list as they were.
                if (res != null) {
                    // Formats to exactly two decimals in the default locale, so 12.5 becomes
                    // ¥12.50, unlike the row amounts.
                    tvMyWalletMoney.setText(String.format("¥%.2f", res.getTotal_amount()));
                    adapter.setList(res.getList(), true);
                    adapter.setStatus(8001);
                }
            }
        });
    }


    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvMyWalletTopUp:
                ActTools.get(mContext).startForResult(TopUpActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        showLoading();
                        getData(1, false);
                    }
                });
                break;
        }

    }
}
