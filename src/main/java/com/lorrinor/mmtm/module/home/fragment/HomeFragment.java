/*
 * Builds the home feed: a two-column grid of recommended goods placed under a stack of header
 * sections, which are the banner, categories, activity banners, flash sale, new goods and a
 * recommend title. initData shows progress, starts the header requests through getOtherData and
 * then loads the first page of recommendations; each header request fills only its own view model,
 * so their callbacks may finish in any order. getData tracks paging in pageNum, which is set to 2
 * after a first-page load and raised by one after each load-more. getOtherData also starts a
 * coupon popup chain for logged-in users: a status check, then an image request, then a dialog
 * that is shown only once the image has loaded. The lifecycle overrides pass resume and pause on
 * to the banner and new-goods view models and destroy the flash-sale one.
 */
package com.lorrinor.mmtm.module.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.alibaba.android.vlayout.customadapter.CustomViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.androidtools.SPUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.interbus.BusCallback;
import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.base.BaseFragment;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.SearchActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.bean.HomeAction;
import com.lorrinor.mmtm.module.home.bean.HomeBanner;
import com.lorrinor.mmtm.module.home.bean.HomeCategory;
import com.lorrinor.mmtm.module.home.response.CouponImageRes;
import com.lorrinor.mmtm.module.home.response.HomeBannerRes;
import com.lorrinor.mmtm.module.home.response.HomeRecommendGoodsRes;
import com.lorrinor.mmtm.module.home.response.HomeTimeLimitBuyRes;
import com.lorrinor.mmtm.module.home.response.NewGoodsRes;
import com.lorrinor.mmtm.module.home.response.PanicBuyingTime;
import com.lorrinor.mmtm.module.home.viewmodule.BannerVM;
import com.lorrinor.mmtm.module.home.viewmodule.ClassifyVM;
import com.lorrinor.mmtm.module.home.viewmodule.HomeActivityVM;
import com.lorrinor.mmtm.module.home.viewmodule.NewGoodThingsVM;
import com.lorrinor.mmtm.module.home.viewmodule.TimeLimitBuyVM;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.MyMessageTypeActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.Goods;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UpgradeApp;
import com.lorrinor.mmtm.utils.UserUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    private RecyclerView rvHome;
    private TextView tvTopSearchPrompt;
    private ImageButton ibTopSearchMsg;
    private TextView tvTopSearchMsgCount;
    /**
     * Holds the goods list plus six header views, so its adapter positions count the headers ahead
     * of the goods.
     */
    MyAdapter myAdapter;
    //头部
    BannerVM bannerVM;
    ClassifyVM classifyVM;
    HomeActivityVM homeActivityVM;
    TimeLimitBuyVM timeLimitBuyVM;
    NewGoodThingsVM newGoodThingsVM;
    /**
     * Kept as a field so that getData can collapse or restore the recommend title after each
     * response.
     */
    private View recommendTitleView;

    @Override
    protected void initView(View v) {
        tvTopSearchPrompt = findViewById(R.id.tvTopSearchPrompt, v, true);
        ibTopSearchMsg = findViewById(R.id.ibTopSearchMsg, v, true);
        tvTopSearchMsgCount = findViewById(R.id.tvTopSearchMsgCount, v);

        rvHome = v.findViewById(R.id.rv_home);
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // Position 3 is the time-limit header only because it is the fourth header added in
        // initViewAfter (banner 0, classify 1, activity 2, time-limit 3); reordering the
        // addHeaderView calls would make this scroll land on the wrong section.
        setEvent(Event.ScrollToTimeLimit.class, new BusCallback<Event.ScrollToTimeLimit>() {
            @Override
            public void accept(Event.ScrollToTimeLimit e) {
                //限时购头部的位置
                rvHome.smoothScrollToPosition(3);
            }
        });
    }

    @Override
    protected void initViewAfter(View v) {
        // 水平滑动时下拉禁用
        pcflRefresh.disableWhenHorizontalMove(true);
        myAdapter = new MyAdapter<Goods>(mContext, R.layout.goods_item, pageSize) {
            @Override
            public void bindData(CustomViewHolder holder, int position, Goods data) {
                holder.setText(R.id.tvGoodsContent, data.getGoods_name());
                // "#0.00" always prints two decimals and at least one integer digit, so a price of
                // 5 shows as "¥5.00" and 0.5 shows as "¥0.50".
                DecimalFormat df = new DecimalFormat("#0.00");
                String numStr = df.format(data.getGoods_price());
                holder.setText(R.id.tvGoodsPrice, "¥" + numStr);
                ImageView imageView = holder.getView(R.id.ivGoodsImage);
                GlideUtils.intoD(mContext, data.getGoods_picture(), imageView,R.drawable.goods_defualt);
                ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Even positions get a 2pt right margin and odd positions get a 2pt left margin,
                // so two neighbouring cells in the two-column grid have a 4pt gap between them.
                if(position % 2 == 0){
                    itemParams.rightMargin = DisplayUtils.pt2Px(activity,2);
                }else{
                    itemParams.leftMargin = DisplayUtils.pt2Px(activity,2);
                }
                holder.itemView.setLayoutParams(itemParams);
            }
        };
        // The fragment itself is registered to receive the adapter's load-more callbacks.
        myAdapter.setOnLoadMoreListener(this);
        myAdapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getDataPosition turns the clicked adapter position, which includes the header
                // views, into an index in the goods list.
                Goods goods = (Goods) myAdapter.getList().get(myAdapter.getDataPosition(position));
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The detail screen receives only the goods id as a string; the other two bean
                // fields are passed as empty strings.
                intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get("" + goods.getGoods_id(), "", ""));
                mContext.startActivity(intent);
                TJ.onEvent(mContext, "b0011", "" + goods.getGoods_id(),goods.getGoods_name());
            }
        });

        bannerVM = new BannerVM(getActivity());
        // Both heights are given in pt and converted to pixels for the current screen before
        // BannerVM receives them.
        bannerVM.setBannerHeight(DisplayUtils.pt2Px(mContext,225),DisplayUtils.pt2Px(mContext,190));
        myAdapter.addHeaderView(bannerVM.getView());

        classifyVM = new ClassifyVM(getActivity());
        myAdapter.addHeaderView(classifyVM.getView());

        homeActivityVM = new HomeActivityVM(getActivity());
        myAdapter.addHeaderView(homeActivityVM.getView());

        timeLimitBuyVM = new TimeLimitBuyVM(getActivity());
        myAdapter.addHeaderView(timeLimitBuyVM.getView());

        newGoodThingsVM = new NewGoodThingsVM(mContext);
        myAdapter.addHeaderView(newGoodThingsVM.getView());

        recommendTitleView = getLayoutInflater().inflate(R.layout.home_recomment_goods_title,null);
        TextView tvHomeRecommendTitle = recommendTitleView.findViewById(R.id.tvHomeRecommendTitle);
        TextView tvHomeRecommendSubTitle = recommendTitleView.findViewById(R.id.tvHomeRecommendSubTitle);
        tvHomeRecommendTitle.setText("小编推荐");
        tvHomeRecommendSubTitle.setText("网红热款精品推荐");
        // The recommend title is added last with the extra true flag, unlike the other five
        // headers, so it sits directly above the first goods.
        myAdapter.addHeaderView(recommendTitleView, true);


        rvHome.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvHome.setAdapter(myAdapter);
    }

    @Override
    protected void onReStart(boolean isFirst) {
        super.onReStart(isFirst);
        setMsgCount();
    }

    @Override
    protected void initData() {
        showProgress();
        // The header requests are started before the first goods page, but none of them waits on
        // another.
        getOtherData();
        getData(1, false);
    }

    @Override
    protected void getData(int page, boolean isLoadMore) {
        super.getData(page, isLoadMore);
        // The map is raw, with page and limit (pageSize) sent as the paging parameters.
        Map map = new HashMap();
        map.put("page",page);
        map.put("limit",pageSize);
        Api.request0(ActionId.a6003, map, new MyCallBack<HomeRecommendGoodsRes>(mContext, pcflRefresh, rlLoad) {

            @Override
            public void onSuccess(HomeRecommendGoodsRes res, int code, String msg) {
                if (res == null && !isLoadMore) {
                    // A null first page collapses the recommend title to zero height so no empty
                    // section heading is left visible; a null later page keeps it over the goods
                    // already listed.
                    recommendTitleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
                } else {
                    recommendTitleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Trace: a first load sets pageNum to 2, and one load-more then raises it to 3;
                // the increment happens even when res is null.
                if (isLoadMore) {
                    pageNum++;
                    // A null response passes a null list into addList or setList instead of
                    // skipping the call.
                    myAdapter.addList(res == null ? null : res.getList(), true);
                } else {
                    pageNum = 2;
                    myAdapter.setList(res == null ? null : res.getList(), true);
                }
            }
        });
    }

    /**
     * 获取广告轮播数据
     */
    private void getBannerAndClassifyData() {
        // One response carries the banner, category and activity data together; a null response
        // leaves all three header sections as they were.
        Api.request0(ActionId.a6000, "", new MyCallBack<HomeBannerRes>(mContext) {

            @Override
            public void onSuccess(HomeBannerRes res, int code, String msg) {
                if (res != null) {
                    setBannerData(res.getBanner_list());
                    setClassifyData(res.getCategory_list());
                    setActivityData(res.getActivity_banner());
                }
            }
        });
    }

    /**
     * 获取限时购数据
     */
    private void getTimeLimitBuyData() {
        Map map = new HashMap();
        // The flash-sale request sends the login token, read from UserUtils on each call.
        map.put("login_token", UserUtils.getToken());
        Api.request0(ActionId.a6001, map, new MyCallBack<HomeTimeLimitBuyRes>(mContext) {

            @Override
            public void onSuccess(HomeTimeLimitBuyRes res, int code, String msg) {
                if (res != null) {
                    List<PanicBuyingTime> flash_tab_list = res.getFlash_tab_list();
                    // Only the first tab's start time goes to the countdown, and a null response
                    // or an empty tab list both end in hasData(false).
                    if(flash_tab_list != null && flash_tab_list.size() > 0){
                        //设置获取到的限时购数据
                        timeLimitBuyVM.hasData(true);
                        timeLimitBuyVM.setStartBuyTime(flash_tab_list.get(0).getStart_time());
                        timeLimitBuyVM.refreshTabData(res);
                    }else{
                        timeLimitBuyVM.hasData(false);
                    }
                }else{
                    timeLimitBuyVM.hasData(false);
                }
            }
        });
    }

    private void getNewGoodThings() {
        Api.request0(ActionId.a6002, "", new MyCallBack<NewGoodsRes>(mContext) {
            @Override
            public void onSuccess(NewGoodsRes res, int code, String msg) {
                if (res != null) {
                    newGoodThingsVM.setData(res);
                    // The title comes from the response's category name, while the subtitle is a
                    // fixed string.
                    newGoodThingsVM.setTitle(res.getCategory_name(), "每日上新惊喜不断");
                }
            }
        });
    }

    @Override
    protected void getOtherData() {
        // The base work runs first, then three header requests, the coupon check and the update
        // check, each without waiting for the previous one.
        super.getOtherData();
        getBannerAndClassifyData();
        getTimeLimitBuyData();
        getNewGoodThings();

        //领取优惠券
        getCouponStatus();

        // The update check runs again every time getOtherData is called.
        UpgradeApp.checkUpdate(mContext);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvTopSearchPrompt:
                TJ.onEvent(mContext, "b0002");
                STActivity(SearchActivity.class);
                break;
            case R.id.ibTopSearchMsg:
                if (noLogin()) {
                    STActivity(LoginActivity.class);
                } else {
                    TJ.onEvent(mContext, "b0001");
                    STActivity(MyMessageTypeActivity.class);
                }
                break;
        }
    }

    private void setBannerData(List<HomeBanner> list) {
        bannerVM.setHomeBannerData(list);
    }

    private void setClassifyData(List<HomeCategory> list) {
        classifyVM.setData(list);
    }

    private void setActivityData(List<HomeAction> list) {
        homeActivityVM.setData(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerVM.onResume();
        newGoodThingsVM.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerVM.onPause();
        newGoodThingsVM.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flash-sale countdown ticks into the views being destroyed here.
        timeLimitBuyVM.onDestroy();
    }

    private void setMsgCount() {
        if (isLogin()) {
            // The count is read from SPUtils under "msgNum" with a default of 0; for example, 150
            // shows "99+", 7 shows "7", and 0 or a negative value hides the badge.
            int count = SPUtils.getInt("msgNum", 0);
            if (count > 99) {
                tvTopSearchMsgCount.setText("99+");
                tvTopSearchMsgCount.setVisibility(View.VISIBLE);
            } else if (count > 0) {
                tvTopSearchMsgCount.setText(count + "");
                tvTopSearchMsgCount.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the badge but keeps its space in the layout, and logged-out
                // users get the same result.
                tvTopSearchMsgCount.setVisibility(View.INVISIBLE);
            }
        } else {
            tvTopSearchMsgCount.setVisibility(View.INVISIBLE);
        }
    }

    /********************
     * 领取优惠券弹窗
     *********************/
    /**
     * 判断是否领取过优惠券(已经领取的不在弹窗展示)
     */
    private void getCouponStatus() {
        // Logged-out users skip the whole coupon chain, so neither coupon request is sent.
        if (noLogin()) {
            return;
        }
        Map map = new HashMap();
        map.put("login_token", UserUtils.getToken());
        // A successful status response is the only path that leads to getCouponImage.
        Api.request0(ActionId.a2015, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object res, int code, String msg) {
                //没领取，则获取领券弹窗
                getCouponImage();
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                //判定为领取状态
                super.onError(e, true);
            }

            @Override
            public boolean needJumpLogin() {
                // Answers MyCallBack's needJumpLogin hook with false for this status check.
                return false;
            }
        });
    }

    /**
     * 获取优惠券弹窗图片
     */
    private void getCouponImage() {
        // This request sends "{}" as its body, whereas the other parameterless requests here send
        // an empty string.
        Api.request0(ActionId.a2014, "{}", new MyCallBack<CouponImageRes>(mContext) {
            @Override
            public void onSuccess(CouponImageRes res, int code, String msg) {
                if (res != null) {
                    showReceiveDialog(res.getImage_url());
                }
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                //判定为已经领取了，所以不弹窗
                super.onError(e, true);
            }
        });
    }

    /**
     * 展示领取优惠券弹窗
     */
    private void showReceiveDialog(String couponImageUrl) {
        // The dialog is built right away but shown only from onResourceReady, so if the image
        // never loads, no popup appears.
        final TheDialog dialog = new TheDialog(mContext);
        dialog.setBackgroundColor(Color.TRANSPARENT);
        View v = getLayoutInflater().inflate(R.layout.home_coupon_dialog, null);

        final ImageView ivGetCouponImg = v.findViewById(R.id.ivGetCouponImg);
        ImageView ivGetCouponImgClose = v.findViewById(R.id.ivGetCouponImgClose);

        ivGetCouponImgClose.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        ivGetCouponImg.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The dialog is dismissed before homeActivityVM is asked to request the coupon.
                dialog.dismiss();
                homeActivityVM.reqCoupon();
            }
        });
        dialog.setContentView(v);

        // The load uses the image view's own context and delivers the drawable to a SimpleTarget
        // rather than directly into the view, so that the dialog can be shown at the same moment.
        Glide.with(ivGetCouponImg.getContext())
                .load(couponImageUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ivGetCouponImg.setImageDrawable(resource);
                        dialog.show();
                    }
                });

    }

    @Override
    protected int getContentView() {
        // Supplies the layout that contains the search bar, the badge and rv_home looked up in
        // initView.
        return R.layout.home_frag;
    }
}
