/*
 * Lists the user's order messages, one page at a time. initView builds the adapter and makes this
 * activity its load-more listener. getData requests one page with type "0" and the page size. It
 * then either replaces the list on a refresh or appends to it on load more, and keeps pageNum at
 * the next page to ask for.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.MessageListRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderMessageListActivity extends BaseActivity {
    RecyclerView rvOrderMsg;
    private MyAdapter<MessageListRes.NoticesBean> adapter;

    @Override
    protected int getContentView() {
        setAppTitle("订单消息");
        return R.layout.order_message_list_act;
    }

    @Override
    protected void initView() {
        rvOrderMsg = findViewById(R.id.rvOrderMsg);
        adapter = new MyAdapter<MessageListRes.NoticesBean>(R.layout.order_message_list_item, pageSize) {

            @Override
            public void bindData(CustomViewHolder holder, int position, MessageListRes.NoticesBean item) {
                View v = holder.getView(R.id.tvOrderMsgOrderPoint);
                // A dot marks rows whose is_unread is 0. Using INVISIBLE rather than GONE keeps
                // the dot's space, so the text does not shift between rows.
                if (item.getIs_unread() == 0) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
                holder.setText(R.id.tvOrderMsgOrder, item.getTitle());
                holder.setText(R.id.tvOrderMsgContent, item.getContent());
                holder.setText(R.id.tvOrderMsgTime, item.getCreate_time());
            }
        };
        adapter.setOnLoadMoreListener(this);
        rvOrderMsg.setLayoutManager(new LinearLayoutManager(mContext));
        // A transparent 5pt divider, converted to pixels, leaves a gap between rows.
        rvOrderMsg.addItemDecoration(getItemDivider(DisplayUtils.pt2Px(mContext, 5), R.color.transparent));
        rvOrderMsg.setAdapter(adapter);
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, final boolean isLoad) {
        super.getData(page, isLoad);
        Map map = new HashMap();
        map.put("login_token", getToken());
        map.put("type", "0");
        map.put("page", page);
        map.put("size", pageSize);

        Api.request0(ActionId.a7001, map, new MyCallBack<MessageListRes>(mContext, pcflRefresh, rlLoad) {

            @Override
            public void onSuccess(MessageListRes messageListRes, int code, String msg) {
                // A refresh loads page 1 and sets pageNum to 2, and each load more adds one. For
                // example, after pages 1 and 2 have loaded, pageNum is 3. A null reply passes null
                // to the adapter instead of failing here.
                if (isLoad) {
                    pageNum++;
                    adapter.addList(messageListRes != null ? messageListRes.getNotices() : null, true);
                } else {
                    pageNum = 2;
                    adapter.setList(messageListRes != null ? messageListRes.getNotices() : null, true);
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
    }
}
