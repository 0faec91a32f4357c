/*
 * Shows the delivery tracking for one order. initViewAfter reads the order number from the intent,
 * and getData sends it with the token. The reply fills in the order number, the logistics company
 * name and the list of tracking steps. Only the first step in the list gets the indicator.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.progress.MyProgress;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.OrderTrackRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderTrackActivity extends BaseActivity {
    private TextView tvOrderTrackNo, tvOrderTrackCompany;
    private RecyclerView rvOrderTrack;
    /**
     * Has the same value as OrderDetailActivity.intent_order_no, so either key reads the same
     * extra.
     */
    public static final String intent_order_no = "intent_order_no";

    private MyAdapter adapter;
    private String orderNo;

    @Override
    protected int getContentView() {
        setAppRightImg(R.drawable.my_msg);
        setAppTitle("订单追踪");
        return R.layout.order_track_act;
    }

    @Override
    protected void initView() {
        tvOrderTrackNo = findViewById(R.id.tvOrderTrackNo);
        tvOrderTrackCompany = findViewById(R.id.tvOrderTrackCompany);
        rvOrderTrack = findViewById(R.id.rvOrderTrack);
    }

    @Override
    protected void initViewAfter() {
        orderNo = getIntent().getStringExtra(intent_order_no);

        adapter = new MyAdapter<OrderTrackRes.ShippingInfo>(R.layout.order_track_item, pageSize) {

            @Override
            public void bindData(CustomViewHolder holder, int position, OrderTrackRes.ShippingInfo item) {
                MyProgress myProgress = holder.getView(R.id.mpOrderTrackItem);
                myProgress.setProgressShader(BitmapUtils.getProgressBgShader(mContext));
                // Each row's bar is set to 100 of 100, so every row draws a full bar.
                myProgress.setMaxProgress(100).setNowProgress(100).complete();
                holder.setText(R.id.tvOrderTrackContent, item.getContent()).setText(R.id.tvOrderTrackTime, item.getTime());
                View view = holder.getView(R.id.ivOrderTrackIndicator);
                // Only row 0 shows the indicator. The other rows use INVISIBLE, so they keep its
                // space and their text stays aligned.
                if(position==0){
                    view.setVisibility(View.VISIBLE);
                }else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        };

        rvOrderTrack.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrderTrack.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean isLoad) {
        super.getData(page, isLoad);
        Map map = new HashMap();
        map.put("login_token", getToken());
        map.put("order_no", orderNo);

        Api.request1(ActionId.a3007, map, new MyCallBack<OrderTrackRes>(mContext, pcflRefresh, llLoad) {

            @Override
            public void onSuccess(OrderTrackRes orderTrackRes, int code, String msg) {
                // A null reply leaves the number, the company name and the list as they were.
                if (orderTrackRes != null) {
                    tvOrderTrackNo.setText(orderTrackRes.getOrder_no());
                    tvOrderTrackCompany.setText(orderTrackRes.getLogistics_name());
                    adapter.setList(orderTrackRes.getList());
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
     }
}
