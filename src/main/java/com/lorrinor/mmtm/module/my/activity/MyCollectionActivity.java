package com.lorrinor.mmtm.module.my.activity;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.LoadInter;
import com.github.interbus.BusCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.my.adapter.GuessYouLikeAdapter;
import com.lorrinor.mmtm.module.my.viewmodule.CollectEmptyVM;
import com.lorrinor.mmtm.module.my.viewmodule.CollectListVM;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.GuessYouLikeRes;
import com.lorrinor.mmtm.network.response.OrderGoods;
import com.lorrinor.mmtm.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏: the favourites (6009) or the empty state, as header views above a two-column "guess
 * you like" grid (5005). Both are paged by the grid's load-more footer: first the favourites, then,
 * once they are all shown, the guesses.
 */
public class MyCollectionActivity extends BaseActivity {

    private RecyclerView rvCollectGuessYouLike;
    private TextView guessYouLikeView;//猜你喜欢
    GuessYouLikeAdapter adapter;
    CollectListVM collectListVM;//收藏列表
    CollectEmptyVM collectEmptyVM;//收藏空状态

    //加载更多时请求的收藏页码 (pageNum is the guess-you-like one)
    private int collectPageNum = 2;
    //the last favourites page was full: the footer asks for favourites, not guesses
    private boolean collectHasMore;

    @Override
    protected int getContentView() {
        setAppTitle(getString(R.string.title_collection));
        return R.layout.act_my_collection;
    }

    @Override
    protected void initView() {
        rvCollectGuessYouLike = findViewById(R.id.rvCollectGuessYouLike);
        // Built in code as a second header view, because it is not part of the head layout.
        guessYouLikeView = new TextView(mContext);
        guessYouLikeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        guessYouLikeView.setText("猜你喜欢");
        guessYouLikeView.setTypeface(Typeface.DEFAULT_BOLD);
        // Sized in pt, like the padding from DisplayUtils.pt2Px.
        guessYouLikeView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 20);
        guessYouLikeView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        int pt10 = DisplayUtils.pt2Px(mContext, 10);
        guessYouLikeView.setPadding(0, pt10, 0, pt10);
    }

    @Override
    protected void initViewAfter() {
        // Two grid columns; the adapter gives its header views a whole row. Set first: the
        // header is inflated with the list's layout params.
        rvCollectGuessYouLike.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new GuessYouLikeAdapter(mContext, R.layout.goods_item, pageSize);
        adapter.setOnLoadMoreListener(this);

        // The view models have no layout of their own (getContentView is 0): both get the header.
        View head = LayoutInflater.from(mContext).inflate(R.layout.act_my_collection_head, rvCollectGuessYouLike, false);
        collectListVM = new CollectListVM(mContext);
        collectListVM.setView(head);
        collectListVM.initView(head);
        collectEmptyVM = new CollectEmptyVM(mContext);
        collectEmptyVM.setView(head);
        collectEmptyVM.initView(head);
        // The list part starts visible. The first load decides which of the two stays shown.
        collectEmptyVM.hide();

        adapter.addHeaderView(head);
        // Shown only while there are guesses.
        adapter.addHeaderView(guessYouLikeView, true);

        rvCollectGuessYouLike.setAdapter(adapter);
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // Posted when goods are collected or uncollected elsewhere (goods detail, cart).
        setEvent(Event.RefreshCollectEvent.class, new BusCallback<Event.RefreshCollectEvent>() {
            @Override
            public void accept(Event.RefreshCollectEvent event) {
                // Reloading from page 1 resets the favourites, and also the guesses when the
                // favourites are not full.
                getData(1, false);
            }
        });
    }

    @Override
    protected void initData() {
        showProgress();
        getData(1, false);
    }

    @Override
    public void loadMore(LoadInter inter) {
        // The favourites are paged to their end before any guess page is fetched.
        if (collectHasMore) {
            getData(collectPageNum, true);
        } else {
            // The first guess load set pageNum to 2, so load-more continues from page 2.
            getGuessYouLike(pageNum, true);
        }
    }

    /**
     * 收藏列表, 15 a page; pull to refresh reloads from page 1.
     */
    @Override
    protected void getData(final int page, final boolean isLoadMore) {
        super.getData(page, isLoadMore);
        Map<String, Object> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("page", page);
        Api.request0(ActionId.a6009, map, new MyCallBack<List<OrderGoods>>(mContext, pcflRefresh, rlLoad) {
            @Override
            public void onSuccess(List<OrderGoods> list, int code, String msg) {
                if (isLoadMore) {
                    // After page 1 this is 2. A successful load of page 2 moves it to 3. A failed
                    // load leaves it unchanged, so the same page is asked for again.
                    collectPageNum++;
                    collectListVM.addData(list);
                } else {
                    collectPageNum = 2;
                    collectListVM.setData(list);
                    // A null or empty first page swaps the list for the empty state in the shared
                    // header.
                    if (list == null || list.isEmpty()) {
                        collectListVM.hide();
                        collectEmptyVM.show();
                    } else {
                        collectEmptyVM.hide();
                        collectListVM.show();
                    }
                }
                // With 15 per page, 15 rows means more may follow. 14 or fewer, or null, ends the
                // favourites. With exactly 30 favourites, a third empty page is fetched before the
                // guesses start.
                collectHasMore = list != null && list.size() >= pageSize;
                if (collectHasMore) {
                    // No guesses until the favourites are all shown; the footer asks for their
                    // next page.
                    adapter.setList(null, false);
                    adapter.setStatus(8000);
                } else {
                    // Each load that ends the favourites restarts the guesses at page 1 and
                    // replaces any already shown.
                    getGuessYouLike(1, false);
                }
            }
        });
    }

    /**
     * 猜你喜欢
     */
    private void getGuessYouLike(int page, final boolean isLoad) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // limit uses the same pageSize the adapter was built with.
        map.put("limit", pageSize);
        Api.request0(ActionId.a5005, map, new MyCallBack<GuessYouLikeRes>(mContext) {
            @Override
            public void onSuccess(GuessYouLikeRes res, int code, String message) {
                // pageNum advances only on success, so a failed load-more asks for the same page
                // again.
                if (isLoad) {
                    pageNum++;
                    adapter.addList(res != null ? res.getList() : null, true);
                } else {
                    pageNum = 2;
                    adapter.setList(res != null ? res.getList() : null, true);
                }
            }
        });
    }
}
