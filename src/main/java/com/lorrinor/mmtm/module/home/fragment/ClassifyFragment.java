/*
 * Shows goods categories as a vertical list of rows, each with an image and a name, filled from a
 * single request. Tapping a row opens the goods list for that category and logs an analytics
 * event. The search prompt opens search, and the message button opens the login screen for
 * logged-out users or the message screen otherwise. initView looks up the views, initViewAfter
 * builds and attaches the adapter, and initData shows progress and calls getData, whose callback
 * replaces the adapter's whole list.
 */
package com.lorrinor.mmtm.module.home.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.activity.GoodsListActivity;
import com.lorrinor.mmtm.module.classify.activity.SearchActivity;
import com.lorrinor.mmtm.module.home.response.GoodsClassify;
import com.lorrinor.mmtm.module.home.response.GoodsClassifyRes;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.MyMessageTypeActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;

public class ClassifyFragment extends BaseFragment {
    private TextView tvTopSearchPrompt;
    private ImageButton ibTopSearchMsg;
    private TextView tvTopSearchMsgCount;
    private RecyclerView rvClassify;
    /**
     * Declared without a type argument, so items read back from getList() must be cast to
     * GoodsClassify, as onItemClick does.
     */
    MyAdapter adapter;
    @Override
    protected void initView(View v) {
        // The two views looked up with the extra true argument are the same two that onViewClick
        // handles.
        tvTopSearchPrompt = findViewById(R.id.tvTopSearchPrompt,v,true);
        ibTopSearchMsg = findViewById(R.id.ibTopSearchMsg,v,true);
        tvTopSearchMsgCount = findViewById(R.id.tvTopSearchMsgCount,v);
        rvClassify = findViewById(R.id.rvClassify,v);
    }

    @Override
    protected void initViewAfter(View v) {
        // Each row loads the category image through GlideUtils and shows the category name;
        // pageSize comes from the base class.
        adapter = new MyAdapter<GoodsClassify>(R.layout.classify_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, GoodsClassify item) {
                ImageView imageView = holder.getView(R.id.ivClassify);
                GlideUtils.into(mContext,item.getImage_url(),imageView);
                holder.setText(R.id.tvClassifyTitle, item.getMobile_name());
            }
        };
        adapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as the list index because this adapter has
                // no header views; HomeFragment maps its positions through getDataPosition
                // instead.
                GoodsClassify bean = (GoodsClassify) adapter.getList().get(position);
                Intent intent = new Intent();
                intent.putExtra(GoodsListActivity.intent_title,bean.getMobile_name());
                // The id is sent as a string.
                intent.putExtra(GoodsListActivity.intent_id,""+bean.getCategory_id());
                STActivity(intent,GoodsListActivity.class);
                // The analytics event carries the same category id string that was put in the
                // intent.
                TJ.onEvent(mContext,"c0001",""+bean.getCategory_id());
            }
        });
        rvClassify.setLayoutManager(new LinearLayoutManager(mContext));
        // A transparent 5pt divider leaves space between rows without drawing a line.
        rvClassify.addItemDecoration(getItemDivider(DisplayUtils.pt2Px(mContext, 5), R.color.transparent));
        rvClassify.setAdapter(adapter);
    }

    @Override
    protected void onReStart(boolean isFirst) {
        super.onReStart(isFirst);
        // Runs on every restart, including the first, so the badge view is refreshed each time the
        // fragment comes back.
        setMsgCount(tvTopSearchMsgCount);
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1,false);
    }

    @Override
    protected void getData(int page, boolean isLoadMore) {
        // page and isLoadMore only go to the base class; the request sends no paging, so every
        // call reloads the full category set.
        super.getData(page, isLoadMore);
        Api.request0(ActionId.a6005, "", new MyCallBack<GoodsClassifyRes>(mContext,pcflRefresh,rlLoad) {
            @Override
            public void onSuccess(GoodsClassifyRes res, int code, String msg) {
                if(res != null){
                    // A null response leaves the current list as it is rather than clearing it.
                    adapter.setList(res.getList(),true);
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.tvTopSearchPrompt:
                STActivity(SearchActivity.class);
                TJ.onEvent(mContext,"c0003");
                break;
            case R.id.ibTopSearchMsg:
                // Logged-out users are sent to login, and the message-button event is only logged
                // on the logged-in path.
                if(noLogin()){
                    STActivity(LoginActivity.class);
                }else{
                    TJ.onEvent(mContext,"c0002");
                    STActivity(MyMessageTypeActivity.class);
                }
                break;
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.classify_frag;
    }
}
