/*
 * Hosts a product-list fragment under a title taken from the intent. The intent action picks the
 * fragment factory: store, new goods, or a category with a promotion type. The right toolbar
 * button opens search.
 */
package com.lorrinor.mmtm.module.classify.activity;

import android.view.View;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.module.classify.fragment.GoodsListFragment;

/**
 * 商品列表页
 */

public class GoodsListActivity extends BaseActivity {

    /**
     * Extra keys for the title and the id; the id is passed on to the store and category
     * fragments.
     */
    public static final String intent_title = "intent_title";
    public static final String intent_id = "intent_id";
    public static final String action_store = "action_store";
    public static final String action_new_goods = "action_new_goods";
    private String classifyId;
    private GoodsListFragment goodsListFragment;

    @Override
    protected int getContentView() {
        setAppRightImg(R.drawable.goods_list_search);
        return R.layout.goods_list_act;
    }

    @Override
    protected void initView() {
        String classifyName = getIntent().getStringExtra(intent_title);
        classifyId = getIntent().getStringExtra(intent_id);
        setAppTitle(classifyName);
    }

    @Override
    protected void initViewAfter() {
        String action = getIntent().getAction();
        // An unknown or null action falls through to the category list.
        if (action_store.equals(action)) {
            goodsListFragment = GoodsListFragment.newInstanceGoodsDetail(classifyId);
        } else if (action_new_goods.equals(action)) {
            goodsListFragment = GoodsListFragment.newInstanceNewGoods();
        } else {
            // The "args_promType" extra may be absent, in which case null is passed on.
            goodsListFragment = GoodsListFragment.newInstance(classifyId, getIntent().getStringExtra("args_promType"));
        }
        addFragment(R.id.flGoodsListFragment, goodsListFragment);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.appIbRight:
                // The right toolbar image is the search icon, so its click opens SearchActivity.
                STActivity(SearchActivity.class);
                break;
        }
    }
}
