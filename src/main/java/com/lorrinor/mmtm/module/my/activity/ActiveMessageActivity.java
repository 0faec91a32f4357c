/*
 * Shows a paged list of promotional notices, each with an image, a time and a text. initData shows
 * progress and asks for page 1. getData sends the token, type "1", page and size to action a7001.
 * Its callback replaces the adapter's list on a refresh and appends to it on a load-more, which
 * the adapter reports back to this activity through the listener set in initView. pageNum holds
 * the page that follows the loaded ones.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.MessageListRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class ActiveMessageActivity extends BaseActivity {
    RecyclerView rvActiveMsg;
    private MyAdapter adapter;

    @Override
    protected int getContentView() {
        setAppTitle("促销消息");
        return R.layout.active_message_act;
    }

    @Override
    protected void initView() {
        rvActiveMsg = findViewById(R.id.rvActiveMsg);
        // The adapter gets the same pageSize that getData sends as the request's "size", so both
        // use one page length.
        adapter = new MyAdapter<MessageListRes.NoticesBean>(R.layout.active_message_item,
                pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, MessageListRes.NoticesBean
                    itemData) {
                ImageView imageView = holder.getView(R.id.ivActiveMsg);
                GlideUtils.intoC(mContext, itemData.getImg_url(), imageView, R.color.gray_ea);
                holder.setText(R.id.tvActiveMsgTime, itemData.getCreate_time())
                        .setText(R.id.tvActiveMsgContent, itemData.getContent());
            }
        };
        adapter.setOnLoadMoreListener(this);
        rvActiveMsg.setLayoutManager(new LinearLayoutManager(mContext));
        // A transparent divider 10 pt high, converted to pixels, puts a gap between items without
        // drawing a line.
        rvActiveMsg.addItemDecoration(getItemDivider(DisplayUtils.pt2Px(mContext, 10), R.color
                .transparent));
        rvActiveMsg.setAdapter(adapter);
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
    protected void getData(int pageIndex, boolean isLoad) {
        // The base class handles the page request before this one is built.
        super.getData(pageIndex, isLoad);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("login_token", getToken());
        parameters.put("type", "1");
        parameters.put("page", pageIndex);
        parameters.put("size", pageSize);
        Api.request0(ActionId.a7001, parameters, new MyCallBack<MessageListRes>(mContext,
                pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(MessageListRes result, int code, String msg) {
                // Both branches pass null on to the adapter when the response has no body, instead
                // of skipping the call. After the refresh that loaded page 1, pageNum is 2, and
                // each load-more that succeeds adds one, so the next success makes it 3.
                if (isLoad) { // 加载更多
                    pageNum += 1;
                    adapter.addList(result != null ? result.getNotices() : null, true);
                } else { // 普通刷新
                    pageNum = 2;
                    adapter.setList(result != null ? result.getNotices() : null, true);
                }
            }
        });
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
    }
}
