/*
 * Shows recommended goods in a two-column grid under a bold text header, loading them page by page
 * from one endpoint. initView builds the adapter and header, and initData asks for page 1. Each
 * success either replaces the list and sets pageNum to 2, or appends and increments pageNum.
 */
package com.lorrinor.mmtm.module.classify.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.adapter.GuessYouLikeAdapter;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.GuessYouLikeRes;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class GuessYouLikeFragment extends BaseFragment {

    private RecyclerView rvGuessYouLike;
    private GuessYouLikeAdapter guessYouLikeAdapter;

    /**
     * The bundle stays empty; no argument is read back.
     */
    public static GuessYouLikeFragment newInstance() {
        Bundle bundle = new Bundle();
        GuessYouLikeFragment fragment = new GuessYouLikeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentView() {
        return R.layout.guess_you_like_frag;
    }

    @Override
    protected void initView(View view) {
        rvGuessYouLike = findViewById(R.id.rvGuessYouLike, view);
        // Built in initView, so initViewAfter has nothing left to do; pageSize is also the request
        // limit.
        guessYouLikeAdapter = new GuessYouLikeAdapter(mContext, R.layout.goods_item, pageSize);
        guessYouLikeAdapter.setOnLoadMoreListener(this);
        // The header is a plain text view: 20pt, bold and gray, with 10pt padding above and below,
        // added ahead of the goods.
        TextView headLayout = new TextView(mContext);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headLayout.setText("猜你喜欢");
        headLayout.setTypeface(Typeface.DEFAULT_BOLD);
        headLayout.setTextSize(TypedValue.COMPLEX_UNIT_PT, 20);
        headLayout.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        int padding = DisplayUtils.pt2Px(mContext, 10);
        headLayout.setPadding(0, padding, 0, padding);
        guessYouLikeAdapter.addHeaderView(headLayout, true);

        rvGuessYouLike.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvGuessYouLike.setAdapter(guessYouLikeAdapter);
    }

    @Override
    protected void initViewAfter(View view) {

    }

    @Override
    protected void initData() {
        // Unlike GoodsListFragment, no progress indicator is shown before the first request.
        getData(1, false);
    }

    @Override
    protected void getData(final int page, final boolean isLoad) {
        super.getData(page, isLoad);
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", pageSize);
        // The callback gets only the context; no refresh or load view is passed in.
        Api.request0(ActionId.a5005, params, new MyCallBack<GuessYouLikeRes>(mContext) {
            @Override
            public void onSuccess(GuessYouLikeRes res, int code, String msg) {
                // This follows the same paging rule as GoodsListFragment, so after pages 1 and 2
                // pageNum is 3.
                if (isLoad) {
                    pageNum++;
                    guessYouLikeAdapter.addList(res != null ? res.getList() : null, true);
                } else {
                    pageNum = 2;
                    guessYouLikeAdapter.setList(res != null ? res.getList() : null, true);
                }
            }
        });
    }


    @Override
    public void onViewClick(View clickView) {
        switch (clickView.getId()) {
        }
    }
}
