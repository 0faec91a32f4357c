/*
 * Lists the user's delivery addresses in pages and lets the user add one. getData sends the token,
 * page and limit to action a4001, then replaces or appends to the AddressAdapter's list. pageNum
 * is reset to 2 on a refresh and raised by one on a load-more. The list reloads from page 1 when a
 * RefreshAddressEvent arrives on the bus or when EditAddressActivity returns RESULT_OK. The
 * starting intent's action is passed on to the adapter.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.interbus.BusCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.my.adapter.AddressAdapter;
import com.lorrinor.mmtm.module.my.response.AddressListRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;

import java.util.HashMap;
import java.util.Map;

public class AddressListActivity extends BaseActivity {
    /**
     * These are public constants for an action string and a result key. This class itself only
     * passes the intent's action to the adapter.
     */
    public static final String action_selectAddress = "action_selectAddress";
    public static final String result_address = "result_address";
    private RecyclerView rvAddressList;
    private TextView tvAddressAdd;

    AddressAdapter adapter;

    @Override
    protected int getContentView() {
        setAppTitle("收货地址");
        return R.layout.address_list_act;
    }

    @Override
    protected void initView() {
        pcflRefresh.disableWhenHorizontalMove(true);
        rvAddressList = findViewById(R.id.rvAddressList);
        tvAddressAdd = findViewById(R.id.tvAddressAdd);
        // Registering the add button sends its clicks to onViewClick, which handles tvAddressAdd.
        setClick(tvAddressAdd);
    }

    @Override
    protected void initViewAfter() {
        // The adapter is built here, after initView has found rvAddressList. It gets the same
        // pageSize that getData sends as "limit".
        adapter = new AddressAdapter(mContext, R.layout.address_list_item, pageSize);
        adapter.setOnLoadMoreListener(this); // 打开加载更多
        // Behaviour in the adapter can depend on how this screen was started, for example with
        // action_selectAddress.
        adapter.setAction(getIntent().getAction());
        rvAddressList.setLayoutManager(new LinearLayoutManager(mContext));
        rvAddressList.setAdapter(adapter);
        // The empty view is inflated without a parent and given to rlLoad. Its own add button
        // calls the same addNewAddress as tvAddressAdd, so adding works while the list is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.address_empty_layout, null);
        emptyView.findViewById(R.id.tvAddressEmptyAdd).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                addNewAddress();
            }
        });
        rlLoad.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int pageIndex, boolean isLoad) {
        super.getData(pageIndex, isLoad);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("login_token", getToken());
        parameters.put("page", pageIndex);
        parameters.put("limit", pageSize);
        Api.request1(ActionId.a4001, parameters, new MyCallBack<AddressListRes>
                (mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(AddressListRes result, int code, String msg) {
                // When the result is null, a load-more appends null, and a refresh shows rlLoad's
                // empty view and clears the list with null. pageNum is left unchanged in both null
                // cases.
                if (result != null) {
                    if (isLoad) {
                        pageNum += 1;
                        adapter.addList(result.getList(), true);
                    } else {
                        pageNum = 2;
                        adapter.setList(result.getList(), true);
                    }
                } else {
                    if (isLoad) {
                        adapter.addList(null, true);
                    } else {
                        rlLoad.showEmpty();
                        adapter.setList(null, true);
                    }
                }
            }
        });
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // Any RefreshAddressEvent reloads page 1 with no loading indicator, unlike addNewAddress,
        // which calls showLoading first.
        setEvent(Event.RefreshAddressEvent.class, new BusCallback<Event.RefreshAddressEvent>() {
            @Override
            public void accept(Event.RefreshAddressEvent event) {
                getData(1, false);
            }
        });
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.tvAddressAdd:
                addNewAddress();
                break;
        }
    }

    private void addNewAddress() {
        // EditAddressActivity is opened with no address extra, so it starts a new address. Only
        // RESULT_OK reloads the list, and a cancelled edit leaves it as it is.
        ActTools.get(this).startForResult(EditAddressActivity.class, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    showLoading();
                    getData(1, false);
                }
            }
        });
    }
}
