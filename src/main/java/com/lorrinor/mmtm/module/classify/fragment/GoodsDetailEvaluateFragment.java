/*
 * Lists the buyer evaluations of one goods item page by page. The goods id comes from the
 * arguments set by newInstance. initData shows progress and asks for page 1; getData then sends
 * goods_id, page and limit as action a6008. The callback either replaces the adapter's list or
 * appends to it. pageNum, pageSize and the refresh and load views come from BaseFragment.
 */
package com.lorrinor.mmtm.module.classify.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.customadapter.LoadInter;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.adapter.GoodsDetailEvaluateAdapter;
import com.lorrinor.mmtm.module.classify.response.EvaluationRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;
import java.util.Map;

public class GoodsDetailEvaluateFragment extends BaseFragment {

    public static final String args_goods_id = "args_goods_id";

    private RecyclerView rvGoodsDetailEvaluation;

    private GoodsDetailEvaluateAdapter adapter;

    /**
     * getData reads the goods id from these arguments, so the fragment must be created here for
     * its requests to carry an id.
     */
    public static GoodsDetailEvaluateFragment newInstance(String goodsID) {
        Bundle bundle = new Bundle();
        bundle.putString(args_goods_id, goodsID);
        GoodsDetailEvaluateFragment fragment = new GoodsDetailEvaluateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_detail_evaluate_frag;
    }

    @Override
    protected void initView(View view) {
        rvGoodsDetailEvaluation = findViewById(R.id.rvGoodsDetailEvaluation, view);
    }

    @Override
    protected void initViewAfter(View view) {
        adapter = new GoodsDetailEvaluateAdapter(mContext, R.layout.goods_detail_evaluate_layout_item, pageSize);
        // The fragment itself receives load-more requests from the adapter.
        adapter.setOnLoadMoreListener(this);
        rvGoodsDetailEvaluation.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a transparent 15pt gap between evaluation rows.
        rvGoodsDetailEvaluation.addItemDecoration(getItemDivider(DisplayUtils.pt2Px(mContext, 15), R.color.transparent));
        rvGoodsDetailEvaluation.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean loadMore) {
        super.getData(page, loadMore);
        // Records a TJ event with the goods id on every request, for refreshes and load-more pages
        // alike.
        TJ.onEvent(mContext, "h0013", getArguments().getString(args_goods_id));
        Map<String, Object> map = new HashMap<>();
        map.put("goods_id", getArguments().getString(args_goods_id));
        map.put("page", page);
        map.put("limit", pageSize);
        Api.request0(ActionId.a6008, map, new MyCallBack<EvaluationRes>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(EvaluationRes res, int code, String msg) {
                // After a refresh pageNum is 2, the page that follows page 1. Each appended page
                // then advances it by one; for example, loading page 2 moves it to 3. A null
                // response passes a null list on to the adapter.
                if (loadMore) {
                    pageNum++;
                    adapter.addList(res != null ? res.getList() : null, true);
                } else {
                    pageNum = 2;
                    adapter.setList(res != null ? res.getList() : null, true);
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void loadMore(LoadInter loadInter) {
        super.loadMore(loadInter);
    }

}
