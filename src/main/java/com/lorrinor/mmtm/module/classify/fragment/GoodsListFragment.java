/*
 * Shows goods in a two-column grid and loads them page by page from one of four endpoints. The
 * endpoint is picked by the source string that a factory method stores in the arguments. getData
 * routes each request by that source, and every request reads the shared sortOrder and sort
 * fields. Each success either replaces the list and sets pageNum to 2, or appends and increments
 * pageNum. Header taps go through onFastClick, which restyles the chosen header via
 * changeCheckBoxView, updates the sort state and reloads page 1; a first page of search results
 * also toggles the header and posts a result notification.
 */
package com.lorrinor.mmtm.module.classify.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.github.fastshape.FlowLayout;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.classify.response.GoodsListRes;
import com.lorrinor.mmtm.module.classify.response.SearchResultRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.ClassifyGoodsListRes;
import com.lorrinor.mmtm.network.response.Goods;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListFragment extends BaseFragment {
    /**
     * Values stored under args_source; getData switches on them to choose which request to send,
     * together with the two further source values declared below.
     */
    public static final String source_search = "source_search";
    public static final String source_classify = "source_classify";


    /**
     * Bundle keys that the request methods read back through getArguments().
     */
    public static final String args_searchParam = "args_searchParam";
    public static final String args_source = "args_source";
    public static final String args_id = "args_id";
    public static final String args_promType = "args_promType";

    public static final String source_goodsDetail = "source_goodsDetail";
    public static final String source_newGoods = "source_newGoods";

    private View llGoodsListTopType;

    private TextView tvGoodsListPopularity;

    private TextView tvGoodsListNew;

    private LinearLayout llGoodsListPrice;
    private TextView tvGoodsListPrice;
    private ImageView ivGoodsListPrice;

    private LinearLayout llGoodsListSalesVolume;
    private TextView tvGoodsListSalesVolume;
    private ImageView ivGoodsListSalesVolume;

    private RecyclerView rvGoodsList;

    /**
     * Sort-order codes sent as sort_order and mapped to field names by getSortType; price is 4 and
     * sales is 3, so the numbers do not follow the header order.
     */
    private final int type_popular = 1;
    private final int type_new = 2;
    private final int type_price = 4;
    private final int type_sales = 3;

    MyAdapter adapter;
    /**
     * The header text view currently styled as selected.
     */
    TextView checkView;

    private String ASC = "asc";
    private String DESC = "desc";
    /**
     * Sort state shared by all four request builders; it starts as popularity ascending and is
     * changed only by changeCheckBoxView and onFastClick.
     */
    private int sortOrder = type_popular;
    private String sort = ASC;

    /**
     * Search mode stores only the keyword, and getData disables pull-to-refresh for this source.
     */
    public static GoodsListFragment newInstanceSearch(String searchParam) {
        Bundle bundle = new Bundle();
        bundle.putString(args_source, source_search);
        bundle.putString(args_searchParam, searchParam);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Category mode with promotion type "0", the same value getDataForClassify falls back to when
     * the key is absent.
     */
    public static GoodsListFragment newInstance(String id) {
        return newInstance(id, "0");
    }

    public static GoodsListFragment newInstance(String id, String promType) {
        Bundle bundle = new Bundle();
        bundle.putString(args_source, source_classify);
        bundle.putString(args_id, id);
        bundle.putString(args_promType, promType);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shop mode: getDataForGoodsDetail sends the id as shop_id.
     */
    public static GoodsListFragment newInstanceGoodsDetail(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(args_source, source_goodsDetail);
        bundle.putString(args_id, id);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * New-goods mode needs no id; its request carries only paging and sort values.
     */
    public static GoodsListFragment newInstanceNewGoods() {
        Bundle bundle = new Bundle();
        bundle.putString(args_source, source_newGoods);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_list_frag;
    }

    @Override
    protected void initView(View view) {
        llGoodsListTopType = findViewById(R.id.llGoodsListTopType, view, true);
        tvGoodsListPopularity = findViewById(R.id.tvGoodsListPopularity, view, true);
        tvGoodsListNew = findViewById(R.id.tvGoodsListNew, view, true);
        llGoodsListPrice = findViewById(R.id.llGoodsListPrice, view, true);
        tvGoodsListPrice = findViewById(R.id.tvGoodsListPrice, view);
        ivGoodsListPrice = findViewById(R.id.ivGoodsListPrice, view);
        llGoodsListSalesVolume = findViewById(R.id.llGoodsListSalesVolume, view, true);
        tvGoodsListSalesVolume = findViewById(R.id.tvGoodsListSalesVolume, view);
        ivGoodsListSalesVolume = findViewById(R.id.ivGoodsListSalesVolume, view);
        rvGoodsList = findViewById(R.id.rvGoodsList, view);

        // Must be set before any header tap, because changeCheckBoxView restyles the old checkView
        // before switching to the new one.
        checkView = tvGoodsListPopularity;
    }

    @Override
    protected void initViewAfter(final View view) {
        // The adapter is given pageSize, the same value sent as the page limit or size in every
        // request.
        adapter = new MyAdapter<Goods>(R.layout.goods_item, pageSize) {


            @Override
            public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                CustomViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
                // Every item view gets a 3pt margin on all four sides, converted to pixels,
                // replacing the layout params the base holder had.
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DisplayUtils.pt2Px(mContext, 3);
                layoutParams.leftMargin = DisplayUtils.pt2Px(mContext, 3);
                layoutParams.rightMargin = DisplayUtils.pt2Px(mContext, 3);
                layoutParams.bottomMargin = DisplayUtils.pt2Px(mContext, 3);
                baseViewHolder.itemView.setLayoutParams(layoutParams);
                return baseViewHolder;
            }

            @Override
            public void bindData(CustomViewHolder holder, int position, Goods item) {
                ImageView ivImage = holder.getView(R.id.ivGoodsImage);
                GlideUtils.intoD(mContext, item.getGoods_picture(), ivImage, R.drawable.goods_defualt);
                holder.setText(R.id.tvGoodsContent, item.getGoods_name());
                // The price is shown as the raw value prefixed with a yen sign, with no
                // formatting.
                holder.setText(R.id.tvGoodsPrice, "¥" + item.getGoods_price());
            }

        };


        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Maps the clicked adapter position to an index in the data list before reading
                // the goods id, which is turned into a string; the other two bean fields are left
                // empty.
                GoodsIntentBean bean = GoodsIntentBean.get(((Goods) adapter.getList().get(adapter.getDataPosition(position))).getGoods_id() + "", "", "");
                Intent intent = new Intent();
                intent.putExtra(GoodsDetailActivity.intent_goods_bean, bean);
                STActivity(intent, GoodsDetailActivity.class);
            }
        });
        rvGoodsList.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvGoodsList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The first load always asks for page 1 as a replace, not an append.
        showProgress();
        getData(1, false);
    }

    @Override
    public void getData(int page, boolean isLoad) {
        super.getData(page, isLoad);
        // A source matching none of these four cases sends no request.
        switch (getArguments().getString(args_source)) {
            case source_classify:
                getDataForClassify(page, isLoad);
                break;
            case source_goodsDetail:
                getDataForGoodsDetail(page, isLoad);
                break;
            case source_search:
                // Search results cannot be pulled to refresh; the null check skips this when the
                // refresh view is absent.
                if (pcflRefresh != null) {
                    pcflRefresh.setEnabled(false);
                }
                getDataForSearch(page, isLoad);
                break;
            case source_newGoods:
                getDataForNewGoods(page, isLoad);
                break;
        }
    }

    /**
     * Requests new goods with the shared sort state; only the page varies between calls.
     */
    private void getDataForNewGoods(final int page, final boolean isLoad) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", pageSize);
        params.put("sort_order", sortOrder);
        params.put("sort", sort);//asc:从小到大 ; desc:从大到小
        params.put("page", page);//第几页
        Api.request0(ActionId.a6002, params, new MyCallBack<ClassifyGoodsListRes>(mContext, pcflRefresh, llLoad) {
            @Override
            public void onSuccess(ClassifyGoodsListRes res, int code, String msg) {
                // pageNum tracks the next page to ask for: a first-page success sets it to 2 and
                // each appended page adds one, so after pages 1 and 2 it is 3.
                if (isLoad) {
                    pageNum++;
                    // A null response still reaches the adapter, as a null list, rather than
                    // skipping the call.
                    adapter.addList(res != null ? res.getList() : null, true);
                } else {
                    pageNum = 2;
                    adapter.setList(res != null ? res.getList() : null, true);
                }
            }
        });
    }

    private void getDataForGoodsDetail(final int page, final boolean isLoad) {
        Map<String, Object> params = new HashMap<>();
        // The id from newInstanceGoodsDetail is sent as the shop id.
        params.put("shop_id", getArguments().getString(args_id));
        params.put("sort", sort);
        params.put("sort_order", sortOrder);
        params.put("page", page);
        params.put("limit", pageSize);
        Api.request0(ActionId.a6014, params, new MyCallBack<GoodsListRes>(mContext, pcflRefresh, llLoad) {
            @Override
            public void onSuccess(GoodsListRes res, int code, String msg) {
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

    private void getDataForSearch(final int page, final boolean isLoad) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", getArguments().getString(args_searchParam));
        // Unlike the other requests, here the direction (asc or desc) goes under sort_type, the
        // field name from getSortType goes under sort, and the page size is sent as size.
        params.put("sort_type", sort);
        params.put("page", page);
        params.put("size", pageSize);
        params.put("sort", getSortType());
        Api.request0(ActionId.a1008, params, new MyCallBack<SearchResultRes>(mContext, pcflRefresh, llLoad) {
            @Override
            public boolean noError() {
                return true;
            }

            @Override
            public void onSuccess(SearchResultRes res, int code, String msg) {
                // Starts as an empty list, but getList() may still return null, which the later
                // null checks handle.
                List<Goods> data = new ArrayList<>();
                if (res != null && res.getGoods() != null) {
                    data = res.getGoods().getList();
                }
                if (isLoad) {
                    pageNum++;
                    adapter.addList(data, true);
                    if (source_search.equals(getArguments().getString(args_source))) {
                        // True when the page came back short, e.g. 7 items with a pageSize of 10,
                        // or when the list is null.
                        adapter.setHiddenPromptView(data == null || data.size() < pageSize);
                    }
                } else {
                    if (source_search.equals(getArguments().getString(args_source))) {
                        adapter.setHiddenPromptView(data == null || data.size() < pageSize);
                    }
                    // An empty first page hides the sort header and posts a true notification; a
                    // page with results shows the header again.
                    if (data == null || data.size() == 0) {
                        searchNoData(true);
                    } else {
                        searchNoData(false);
                    }
                    pageNum = 2;
                    adapter.setList(data, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean noToast) {
                super.onError(ex, noToast);
                // A failed later page keeps the pages already shown; only a first page empties.
                if (!isLoad) {
                    searchNoData(true);
                    adapter.setList(null, true);
                }
            }
        });
    }

    /**
     * Category request; prom_type falls back to "0" when the argument is missing.
     */
    private void getDataForClassify(final int page, final boolean isLoad) {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", getArguments().getString(args_id));
        params.put("page", page);
        params.put("limit", pageSize);
        params.put("sort", sort);
        params.put("sort_order", sortOrder);
        params.put("prom_type", getArguments().getString(args_promType, "0"));
        Api.request0(ActionId.a6006, params, new MyCallBack<ClassifyGoodsListRes>(mContext, pcflRefresh, llLoad) {
            @Override
            public void onSuccess(ClassifyGoodsListRes res, int code, String msg) {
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

    @Override
    public void onViewClick(View clickView) {
        switch (clickView.getId()) {
        }
    }

    /**
     * Header visibility and the posted flag always move together: true hides the header, false
     * shows it.
     */
    private void searchNoData(boolean noData) {
        if (noData) {
            llGoodsListTopType.setVisibility(View.GONE);
            InterBus.get().post(new Event.GoodsSearchResultNotification(true));
        } else {
            llGoodsListTopType.setVisibility(View.VISIBLE);
            InterBus.get().post(new Event.GoodsSearchResultNotification(false));
        }
    }

    @Override
    protected void onFastClick(View view) {
        super.onFastClick(view);
        // Both arrows are reset first, so after any tap only the price or sales arrow that was
        // just set shows a direction; popularity and new leave both reset.
        ivGoodsListPrice.setImageResource(R.drawable.goods_classify_type1);
        ivGoodsListSalesVolume.setImageResource(R.drawable.goods_classify_type1);
        switch (view.getId()) {
            case R.id.tvGoodsListPopularity://综合

                TJ.onEvent(mContext, "d0001");
                changeCheckBoxView(tvGoodsListPopularity, type_popular);
                getData(1, false);
                break;
            case R.id.tvGoodsListNew://最新
                TJ.onEvent(mContext, "d0002");
                changeCheckBoxView(tvGoodsListNew, type_new);
                getData(1, false);
                break;
            case R.id.llGoodsListPrice://价格
                // The first tap on price selects it and starts ascending; each further tap flips
                // the direction, so successive taps give asc, desc, asc.
                if (changeCheckBoxView(tvGoodsListPrice, type_price)) {
                    sort = ASC;
                    ivGoodsListPrice.setImageResource(R.drawable.goods_classify_type3);
                } else {
                    if (ASC.equals(sort)) {
                        sort = DESC;
                        ivGoodsListPrice.setImageResource(R.drawable.goods_classify_type2);
                    } else {
                        sort = ASC;
                        ivGoodsListPrice.setImageResource(R.drawable.goods_classify_type3);
                    }
                }
                // The label passed with the event code is picked by the new direction.
                TJ.onEvent(mContext, "d0003", DESC.equalsIgnoreCase(sort) ? "降序" : "升序");
                getData(1, false);
                break;
            case R.id.llGoodsListSalesVolume://销量
                // Sales starts descending on its first tap, overriding the ASC that
                // changeCheckBoxView set, then flips on each repeat tap.
                if (changeCheckBoxView(tvGoodsListSalesVolume, type_sales)) {
                    sort = DESC;
                    ivGoodsListSalesVolume.setImageResource(R.drawable.goods_classify_type2);
                } else {
                    if (ASC.equals(sort)) {
                        sort = DESC;
                        ivGoodsListSalesVolume.setImageResource(R.drawable.goods_classify_type2);
                    } else {
                        sort = ASC;
                        ivGoodsListSalesVolume.setImageResource(R.drawable.goods_classify_type3);
                    }
                }
                TJ.onEvent(mContext, "d0004", DESC.equalsIgnoreCase(sort) ? "降序" : "升序");
                getData(1, false);
                break;
        }
    }

    /**
     * Returns false and changes nothing when the tapped view is already selected. Otherwise it
     * moves the highlight: the old view turns gray, 14sp and not bold, and the new one red, 16sp
     * and bold. It then resets sort to ASC and stores the new code in the field that the parameter
     * shadows.
     */
    private boolean changeCheckBoxView(TextView newCheckBox, int sortOrder) {
        if (checkView == newCheckBox) {
            return false;
        }
        checkView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        checkView.getPaint().setFakeBoldText(false);
        checkView.setText(checkView.getText());
        checkView = newCheckBox;
        checkView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        checkView.getPaint().setFakeBoldText(true);
        checkView.setText(checkView.getText());
        sort = ASC;
        this.sortOrder = sortOrder;
        return true;
    }

    /**
     * Used only by the search request; e.g. after a price tap sortOrder is 4 and this returns
     * "price". An unmatched code falls back to click_count.
     */
    private String getSortType() {
        String sortType = "click_count";
        switch (sortOrder) {
            case type_popular:
                sortType = "click_count";
                break;
            case type_new:
                sortType = "is_new";
                break;
            case type_price:
                sortType = "price";
                break;
            case type_sales:
                sortType = "sales_volume";
                break;
        }
        return sortType;
    }
}
