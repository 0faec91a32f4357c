/*
 * Shows goods results for a query passed in an Intent extra and lets the user search again from
 * the same screen. A goods list fragment loads the results, while a second fragment fills the
 * empty-results container. A bus event from the result loading tells the activity whether results
 * were empty, and it switches between the result list and an empty prompt.
 */
package com.lorrinor.mmtm.module.classify.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.fastshape.MyEditText;
import com.github.interbus.BusCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.fragment.GoodsListFragment;
import com.lorrinor.mmtm.module.classify.fragment.GuessYouLikeFragment;
import com.lorrinor.mmtm.view.MyNestedView;

public class SearchResultActivity extends BaseActivity {

    /**
     * The extra key that SearchActivity uses for the query; initViewAfter reads it to build the
     * goods list.
     */
    public static final String intent_content = "intent_content";
    private ImageButton ibSearchGoodsBack;
    private MyEditText etSearchGoodsContent;
    private TextView tvSearchGoods;
    private GoodsListFragment goodsListFragment;
    private View flGoodsListFragment;
    private View ilSearchEmptyPrompt;
    MyNestedView mnv;
    @Override
    protected int getContentView() {
        return R.layout.search_result_act;
    }

    @Override
    protected void initView() {
        mnv = findViewById(R.id.mnv);
        flGoodsListFragment = findViewById(R.id.flGoodsListFragment);
        ilSearchEmptyPrompt = findViewById(R.id.ilSearchEmptyPrompt);
        ibSearchGoodsBack = findViewById(R.id.ibSearchGoodsBack, true);
        etSearchGoodsContent = findViewById(R.id.etSearchGoodsContent);
        tvSearchGoods = findViewById(R.id.tvSearchGoods, true);

        // As on the entry screen, only the search action triggers a search, yet every editor
        // action is consumed.
        etSearchGoodsContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchGoods();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void initViewAfter() {
        // The first query comes from the Intent; later queries replace it in the fragment's
        // arguments in searchGoods.
        goodsListFragment = GoodsListFragment.newInstanceSearch(getIntent().getStringExtra(intent_content));
        addFragment(R.id.flGoodsListFragment, goodsListFragment);
        // The recommendation fragment is always added, independent of whether the search finds
        // anything.
        addFragment(R.id.flGoodsEmptyListFragment, GuessYouLikeFragment.newInstance());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        setEvent(Event.GoodsSearchResultNotification.class, new BusCallback<Event.GoodsSearchResultNotification>() {
            @Override
            public void accept(Event.GoodsSearchResultNotification goodsSearchResult) {
                // noData true hides the result list and shows the empty prompt; false does the
                // opposite, and the nested view is told to hide its first list to match.
                mnv.setHiddenFirstList(goodsSearchResult.noData);
                ilSearchEmptyPrompt.setVisibility(goodsSearchResult.noData?View.VISIBLE:View.GONE);
                flGoodsListFragment.setVisibility(goodsSearchResult.noData?View.GONE:View.VISIBLE);
            }
        });
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.ibSearchGoodsBack:
                finish();
                break;
            case R.id.tvSearchGoods:
                searchGoods();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike SearchActivity.toSearch, this path neither stores history nor logs analytics, and the
     * text stays in the field.
     */
    private void searchGoods() {
        String content = getSStr(etSearchGoodsContent);
        if (TextUtils.isEmpty(content)) {
            showMsg("请输入搜索内容");
            return;
        }
        // The Bundle is changed in place, so later reloads use the new query.
        goodsListFragment.getArguments().putString(GoodsListFragment.args_searchParam, content);
        // Reloads from page 1 as a fresh load rather than a load-more, so the old results are
        // replaced.
        goodsListFragment.getData(1, false);
    }
}
