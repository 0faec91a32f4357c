/*
 * Shows a paged list of system notices. initViewAfter builds the adapter and attaches it to the
 * RecyclerView, and initData shows progress and requests page 1. getData serves both refresh and
 * load-more: the response either replaces or extends the list. pageNum holds the next page, reset
 * to 2 after a refresh and raised after each append.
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

public class SystemMessageActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        // The screen title is set here, inside getContentView.
        setAppTitle("系统消息");
        return R.layout.system_message_act;
    }

    RecyclerView rvSystemMsg;

    @Override
    protected void initView() {
        rvSystemMsg = findViewById(R.id.rvSystemMsg);
    }


    private MyAdapter adapter;
    @Override
    protected void initViewAfter() {
        // The adapter is given pageSize along with the item layout used for every notice.
        adapter = new MyAdapter<MessageListRes.NoticesBean>(R.layout.system_message_list_item,pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, MessageListRes.NoticesBean item) {
                View view = holder.getView(R.id.tvSystemMsgPoint);
                // The dot shows only when is_unread is 0.
                if(item.getIs_unread()==0){
                    view.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the dot's space, so rows line up whether or
                    // not the dot shows.
                    view.setVisibility(View.INVISIBLE);
                }

                holder.setText(R.id.tvSystemMsgTitle,item.getTitle());
                holder.setText(R.id.tvSystemMsgContent,item.getContent());
                holder.setText(R.id.tvSystemMsgTime,item.getCreate_time());
            }
        };
        adapter.setOnLoadMoreListener(this);
        rvSystemMsg.setLayoutManager(new LinearLayoutManager(mContext));
        // A transparent 5pt divider acts only as spacing between rows.
        rvSystemMsg.addItemDecoration(getItemDivider(DisplayUtils.pt2Px(mContext, 5), R.color.transparent));
        rvSystemMsg.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1,false);
    }

    @Override
    protected void getData(int page, final boolean isLoad) {
        super.getData(page, isLoad);
        Map<String, Object> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("type", "2");
        map.put("page", page);
        map.put("size", pageSize);
        Api.request0(ActionId.a7001, map, new MyCallBack<MessageListRes>(mContext,pcflRefresh,rlLoad) {
            @Override
            public void onSuccess(MessageListRes messageListRes, int code, String msg) {
                // Example: a refresh sets pageNum to 2, and the next successful append raises it
                // to 3. A null response passes null to the adapter in either branch.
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
