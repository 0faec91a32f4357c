/*
 * Shows a paged list of orders filtered by the status passed to newInstance. getData asks action
 * a3001 for one page. A first-page result replaces the adapter's list and toggles a lazily
 * inflated empty view, while a load-more result is appended. First-page loads come from initData,
 * pull-to-refresh and a RefreshOrderList bus event; later pages come from the adapter, which has
 * this fragment as its load-more listener. Pull-to-refresh is allowed only while the list is at
 * its top, which rvDy tracks.
 */
package com.lorrinor.mmtm.module.my.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.github.interbus.BusCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.my.adapter.OrderAdapter;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.OrderListRes;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

public class MyOrderFragment extends BaseFragment {

    public static final String args_status = "status";
    /**
     * Root of the empty view once vsOrder has been inflated; null until then.
     */
    View llEmptyContent;
    RecyclerView rvOrder;
    ViewStub vsOrder;
    /**
     * Running sum of negated scroll deltas; 0 means the list is back at its starting offset.
     */
    private int rvDy;
    OrderAdapter adapter;

    public static MyOrderFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(args_status, status);
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.my_order_frag;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void initView(View contentView) {
        rvOrder = contentView.findViewById(R.id.rvOrder);
        vsOrder = contentView.findViewById(R.id.vsOrder);
        // Inflation replaces the stub in the layout, so later visibility changes must go to the
        // inflated view captured here.
        vsOrder.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                llEmptyContent = inflated;
            }
        });
        rvOrder.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down 300px and then up 300px takes rvDy to -300 and back to 0, which
                // allows refresh again.
                rvDy = rvDy - dy;
            }
        });
    }

    @Override
    protected void setPulltoRefresh(PtrClassicFrameLayout ptrFrameLayout) {
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return rvDy == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // getOtherData runs before page 1 is reloaded.
                getOtherData();
                getData(1, false);
            }
        });
    }

    @Override
    protected void initViewAfter(View rootView) {
        adapter = new OrderAdapter(mContext, R.layout.my_order_item, pageSize);
        adapter.setOnLoadMoreListener(this);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrder.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        setEvent(Event.RefreshOrderList.class, new BusCallback<Event.RefreshOrderList>() {
            @Override
            public void accept(Event.RefreshOrderList value) {
                getData(1, false);
            }
        });
    }

    @Override
    protected void getData(int page, boolean isLoad) {
        super.getData(page, isLoad);
        Map map = new HashMap();
        map.put("login_token", getToken());
        // A missing argument sends -1 as the status.
        map.put("order_status", getArguments().getInt(args_status, -1));
        map.put("page", page);
        map.put("limit", pageSize);
        Api.request1(ActionId.a3001, map, new MyCallBack<OrderListRes>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(OrderListRes res, int code, String msg) {
                // pageNum holds the next page to request: a first-page load sets it to 2, and each
                // appended page adds one.
                if (isLoad) {
                    pageNum++;
                    adapter.addList(res != null ? res.getOrder_list() : null, true);
                } else {
                    pageNum = 2;
                    adapter.setList(res != null ? res.getOrder_list() : null, true);
                    if (res == null || res.getOrder_list() == null || res.getOrder_list().size() == 0) {
                        if (llEmptyContent != null) {
                            llEmptyContent.setVisibility(View.VISIBLE);
                        } else {
                            // Making an uninflated ViewStub visible inflates it and fires the
                            // listener set in initView, so the next empty result goes through
                            // llEmptyContent.
                            vsOrder.setVisibility(View.VISIBLE);
                        }
                        adapter.setHiddenPromptView(true);
                    } else {
                        if (llEmptyContent != null) {
                            llEmptyContent.setVisibility(View.GONE);
                        } else {
                            // Setting GONE on a stub that has not been inflated does not inflate
                            // it.
                            vsOrder.setVisibility(View.GONE);
                        }
                        adapter.setHiddenPromptView(false);
                    }

                }
            }
        });
    }
}
