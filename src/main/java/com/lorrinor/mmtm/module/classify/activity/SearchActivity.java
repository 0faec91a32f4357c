/*
 * Runs the search entry screen: it reads a query from a text field, lists up to ten hot keywords
 * fetched from the server, and shows saved search history as tappable chips. Every search path
 * (keyboard action, search button, hot item, history chip) goes through toSearch, which opens
 * SearchResultActivity, stores the query through SearchUtils and logs an analytics event. After a
 * search, initHistory rebuilds the chips from storage and then showHistoryView restores
 * visibility, so the two must run in that order. The isExpand and recordSize fields are shared
 * between the history rebuild, the expand toggle and the visibility helpers.
 */
package com.lorrinor.mmtm.module.classify.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.FlowLayout;
import com.github.fastshape.MyEditText;
import com.github.fastshape.MyTextView;
import com.github.mydialog.MyDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.response.HotSearchRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.SearchUtils;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private ImageButton ibSearchGoodsBack;
    private MyEditText etSearchGoodsContent;
    private TextView tvSearchGoods;
    private TextView tvSearchHistoryExpand;
    private FlowLayout flSearchHistory;
    private TextView tvSearchDelete;
    private FrameLayout flSearchHistoryTitle;
    private TextView tvHotSearchTitle;
    private RecyclerView rvHotSearch;
    /**
     * Holds the hot keywords; getData fills it and the item click listener reads from its list by
     * position.
     */
    MyAdapter<HotSearchRes.HotwordsBean> adapter;

    @Override
    protected int getContentView() {
        return R.layout.search_act;
    }

    @Override
    protected void initView() {
        ibSearchGoodsBack = findViewById(R.id.ibSearchGoodsBack, true);
        etSearchGoodsContent = findViewById(R.id.etSearchGoodsContent);
        tvSearchGoods = findViewById(R.id.tvSearchGoods, true);
        flSearchHistoryTitle = findViewById(R.id.flSearchHistoryTitle);
        tvSearchDelete = findViewById(R.id.tvSearchDelete, true);
        flSearchHistory = findViewById(R.id.flSearchHistory);
        tvSearchHistoryExpand = findViewById(R.id.tvSearchHistoryExpand, true);
        tvHotSearchTitle = findViewById(R.id.tvHotSearchTitle);
        rvHotSearch = findViewById(R.id.rvHotSearch);
    }

    @Override
    protected void initViewAfter() {

        // Only the keyboard's search action starts a search, but returning true consumes every
        // editor action.
        etSearchGoodsContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        startSearch();
                        break;
                }
                return true;
            }
        });

        // The hot section stays hidden until the request in getData returns a non-null list.
        tvHotSearchTitle.setVisibility(View.INVISIBLE);
        rvHotSearch.setVisibility(View.INVISIBLE);
        adapter = new MyAdapter<HotSearchRes.HotwordsBean>(R.layout.search_hot_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, HotSearchRes.HotwordsBean item) {
                TextView tvSearchHotPosition = holder.getView(R.id.tvSearchHotPosition);
                // Positions are zero-based, so the first row is labelled "1." and the tenth "10.".
                tvSearchHotPosition.setText(position + 1 + ".");
                View tvSearchHotFlag = holder.getView(R.id.tvSearchHotFlag);
                // Positions 0, 1 and 2 get the flag and red numbering; every later row gets a
                // hidden flag and gray numbering, which also resets recycled rows.
                if (position <= 2) {//前三个显示hot标志
                    tvSearchHotFlag.setVisibility(View.VISIBLE);
                    tvSearchHotPosition.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                } else {
                    tvSearchHotFlag.setVisibility(View.INVISIBLE);
                    tvSearchHotPosition.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
                }
                holder.setText(R.id.tvSearchHotContent, item.getKeyword());
            }
        };
        adapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HotSearchRes.HotwordsBean item = adapter.getList().get(position);
                // toSearch stores the keyword before initHistory reads storage, so the new chip
                // appears in the rebuilt history.
                toSearch(item.getKeyword(), true);
                initHistory();
                // Needed because a cleared history leaves these views GONE and initHistory does
                // not make them visible again.
                showHistoryView();
            }
        });
        rvHotSearch.setLayoutManager(new LinearLayoutManager(mContext));
        rvHotSearch.setAdapter(adapter);
    }


    /**
     * Shared by the keyboard action and the search button; an empty field shows a message and does
     * nothing else.
     */
    private void startSearch() {
        String content = getSStr(etSearchGoodsContent);
        if (TextUtils.isEmpty(content)) {
            showMsg("请输入搜索内容");
            return;
        }
        toSearch(content);
        // Clears the field after the result screen is started, so returning here shows an empty
        // input.
        etSearchGoodsContent.setText("");
        initHistory();
        showHistoryView();
    }

    @Override
    protected void initData() {
        initHistory();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean isLoadMore) {
        super.getData(page, isLoadMore);
        // The hot-search request is sent with an empty parameter map; the page arguments are not
        // used.
        HashMap map = new HashMap();
        Api.request0(ActionId.a1009, map, new MyCallBack<HotSearchRes>(mContext) {
            @Override
            public void onSuccess(HotSearchRes data, int code, String msg) {
                if (data != null) {
                    List<HotSearchRes.HotwordsBean> list = data.getHotwords();
                    // 最多显示10条热搜
                    if (list != null && list.size() > 10) {
                        // subList returns a view of the first ten entries; with 15 keywords, rows
                        // 1 to 10 are shown and the rest are dropped.
                        list = list.subList(0, 10);
                    }

                    if (list != null) {
                        tvHotSearchTitle.setVisibility(View.VISIBLE);
                        rvHotSearch.setVisibility(View.VISIBLE);
                    } else {
                        tvHotSearchTitle.setVisibility(View.INVISIBLE);
                        rvHotSearch.setVisibility(View.INVISIBLE);
                    }
                    // The list is passed even when null, after the hot section has been hidden.
                    adapter.setList(list, true);
                } else {
                    tvHotSearchTitle.setVisibility(View.INVISIBLE);
                    rvHotSearch.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * True while the history is expanded; it picks the limit passed to SearchUtils and survives
     * each rebuild.
     */
    private boolean isExpand;
    /**
     * Total count of stored records before any limit, used to decide whether the expand toggle is
     * shown.
     */
    private int recordSize;

    /**
     * Rebuilds the history chips from storage, dropping every existing chip first so none are
     * duplicated.
     */
    private void initHistory() {
        flSearchHistory.removeAllViews();
        List<String> list = SearchUtils.getHistorySearch();
        recordSize = list == null ? 0 : list.size();
        // Passes a limit of 20 when expanded and 10 otherwise; with 14 stored records the
        // collapsed request uses 10 while recordSize stays 14.
        List<String> history = SearchUtils.getHistorySearch(list, isExpand ? 20 : 10);
        if (history == null) {
            // A null history hides the title, chips and toggle instead of drawing an empty
            // section.
            hideHistoryView();
            return;
        }
        for (int i = 0; i < history.size(); i++) {
            flSearchHistory.addView(getSearchView(history.get(i)));
        }
        // The toggle only matters when there are more records than the collapsed limit of 10.
        if (recordSize > 10) {
            tvSearchHistoryExpand.setVisibility(View.VISIBLE);
        } else {
            tvSearchHistoryExpand.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFastClick(View view) {
        super.onFastClick(view);
        switch (view.getId()) {
            case R.id.tvSearchDelete:
                deleteRecord();
                break;
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ibSearchGoodsBack:
                finish();
                break;
            case R.id.tvSearchGoods:
                startSearch();
                break;
            case R.id.tvSearchHistoryExpand:
                // Flipping the flag and then calling initHistory redraws the chips with the other
                // limit; the label and arrow icon change to match the new state.
                isExpand = !isExpand;
                if (isExpand) {
                    tvSearchHistoryExpand.setText("收缩");
                    tvSearchHistoryExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_arrow2, 0);
                } else {
                    tvSearchHistoryExpand.setText("展开");
                    tvSearchHistoryExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_arrow, 0);
                }
                initHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing needs confirmation; the negative button only closes the dialog.
     */
    private void deleteRecord() {
        MyDialog.Builder builder = new MyDialog.Builder(mContext);
        builder.setMessage("确认删除搜索历史?");
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SearchUtils.clear();
                // The chips are hidden but not removed here; the next initHistory call drops them.
                hideHistoryView();
                TJ.onEvent(mContext, "e0003");
            }
        });
        builder.create().show();
    }

    /**
     * Relies on recordSize being current, so it is called after initHistory.
     */
    private void showHistoryView() {
        flSearchHistoryTitle.setVisibility(View.VISIBLE);
        flSearchHistory.setVisibility(View.VISIBLE);
        if (recordSize > 10) {
            tvSearchHistoryExpand.setVisibility(View.VISIBLE);
        } else {
            tvSearchHistoryExpand.setVisibility(View.INVISIBLE);
        }
    }

    private void hideHistoryView() {
        // GONE rather than INVISIBLE, so the cleared history section takes no space.
        flSearchHistory.setVisibility(View.GONE);
        flSearchHistoryTitle.setVisibility(View.GONE);
        tvSearchHistoryExpand.setVisibility(View.GONE);
    }

    /**
     * 构建一个搜索记录view
     */
    private MyTextView getSearchView(String text) {
        MyTextView tv = new MyTextView(this);
        // Sizes are given in pt and converted to pixels: a 28pt-high chip with 8pt top and right
        // gaps between chips.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.pt2Px(mContext, 28));
        lp.topMargin = DisplayUtils.pt2Px(mContext, 8);
        lp.rightMargin = DisplayUtils.pt2Px(mContext, 8);
        tv.setLayoutParams(lp);
        tv.setPadding(DisplayUtils.pt2Px(mContext, 13), 0, DisplayUtils.pt2Px(mContext, 13), 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 12);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
        // A 14pt corner radius is half the 28pt height, which gives the chip fully rounded ends.
        tv.getViewHelper().setRadius(DisplayUtils.pt2Px(mContext, 14)).setPressColor(ContextCompat.getColor(mContext, R.color.gray_cc)).setSolidColor(ContextCompat.getColor(mContext, R.color.gray_f6)).complete();

        tv.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Tapping a chip searches again and moves that chip to the front without
                // rebuilding the whole history.
                toSearch(text);
                flSearchHistory.removeViewInLayout(tv);
                // A fresh chip is built for the front slot instead of reusing the removed one;
                // recordSize is not updated here.
                flSearchHistory.addView(getSearchView(text), 0);//重复搜索，移动到第一位
            }
        });
        return tv;
    }


    private void toSearch(String content) {
        toSearch(content, false);
    }

    /**
     * isHotSearch only chooses which analytics event is logged; the navigation and the stored
     * record are the same either way.
     */
    private void toSearch(String content, boolean isHotSearch) {
        Intent i = new Intent();
        i.putExtra(SearchResultActivity.intent_content, content);
        STActivity(i, SearchResultActivity.class);
        SearchUtils.addRecord(content);//记录保存
        if (isHotSearch) {
            TJ.onEvent(mContext, "e0002", content);//统计热门搜索
        } else {
            TJ.onEvent(mContext, "e0001", content);//统计其他搜索
        }
    }
}
