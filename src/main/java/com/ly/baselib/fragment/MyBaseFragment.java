/*
 * Base fragment for screens whose layout may hold a title bar, a pull-to-refresh container and a
 * progress layout, each found by a fixed id. onViewCreated finds these views and applies any title
 * settings stored earlier. It then runs the subclass hooks initView, initViewAfter and initRxBus,
 * and finally initData, either at once or lazily once the view exists and the fragment is visible.
 * Whether the view exists and whether data has loaded are tracked as flags in the arguments
 * Bundle. Refresh calls getOtherData then getData(1, false), load-more calls getData(pageNum,
 * true), and taps on the error or no-network views rerun initData. Title-bar clicks pass through
 * onClick, which filters fast repeats with ClickTools, keyed by a timestamp taken when the view is
 * created.
 */
package com.ly.baselib.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.LoadInter;
import com.alibaba.android.vlayout.customadapter.LoadMoreAdapter;
import com.github.progresslayout.ProgressFrameLayout;
import com.github.progresslayout.ProgressLinearLayout;
import com.github.progresslayout.ProgressListener;
import com.github.progresslayout.ProgressRelativeLayout;
import com.ly.baselib.R;
import com.ly.baselib.tools.ClickTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * @Description Fragment基类
 */

public abstract class MyBaseFragment extends IBaseFragment implements ProgressListener.ErrorOnClickListener, ProgressListener.NoNetworkOnClickListener, LoadMoreAdapter.OnLoadMoreListener, View.OnClickListener {

    /**
     * 下拉刷新的控件
     */
    protected PtrClassicFrameLayout pcflRefresh;

    /**
     * At most one of these three is set, chosen by the runtime type of the plLoad view; the show
     * methods use the first non-null one in the order relative, linear, frame.
     */
    protected ProgressRelativeLayout rlLoad;
    protected ProgressLinearLayout llLoad;
    protected ProgressFrameLayout flLoad;

    //title
    protected RelativeLayout appRlTitle;
    protected TextView appTvTitle;
    protected TextView appTvRightTitle;
    protected ImageButton appIbBack;
    protected ImageButton appIbRight;
    protected View appBottomLine;
    /**
     * Title settings live in these fields so setters called before the view exists still take
     * effect: findView applies them once the title views are found. A color of 0 means the view's
     * own color is left unchanged.
     */
    private int appTitleBackground = R.color.app_bar;
    private String appTitle;
    private String appRightTitle;
    private Drawable appBackIcon;
    private Drawable appRightImg;
    private int appTitleColor;
    /**
     * Starts true and this class never sets it to false, so findView hides the bottom line
     * whenever the layout has one.
     */
    private boolean hiddenBottomLine = true;
    private int appRightTitleColor;
    //加载更多时请求的页码
    protected int pageNum = 2;
    //每页多少
    protected int pageSize = 15;
    /**
     * 测试模式
     */
    protected boolean isDeBug;

    /**
     * Taken in onCreateView and used as this view's key for click timing in ClickTools; it stays
     * null until the first view is created.
     */
    private Long clickTimeFlag;
    /**
     * Lazy-load state is kept in the arguments Bundle, not in fields, so it follows the arguments;
     * a fragment made without arguments gets a Bundle from the first setter.
     */
    private final String flag_isCreateView = "flag_isCreateView";
    private final String flag_isFirstLoadData = "flag_isFirstLoadData";

    public void setIsCreateView(boolean value){
        // Without arguments a new Bundle is attached, so the getters read the value back.
        if (getArguments() == null) {
            Bundle args = new Bundle();
            args.putBoolean(flag_isCreateView, value);
            setArguments(args);
        } else {
            // getArguments returns the attached Bundle itself, so putBoolean updates the stored
            // flag in place.
            getArguments().putBoolean(flag_isCreateView, value);
        }
    }

    public void setIsFirstLoadData(boolean value){
        if (getArguments() == null) {
            Bundle args = new Bundle();
            args.putBoolean(flag_isFirstLoadData, value);
            setArguments(args);
        } else {
            getArguments().putBoolean(flag_isFirstLoadData, value);
        }
    }

    public boolean isCreateView() {
        // Without arguments no setter has run yet, so the view counts as not created.
        if (getArguments() == null) {
            return false;
        } else {
            return getArguments().getBoolean(flag_isCreateView, false);
        }
    }

    public boolean isFirstLoadData() {
        // Defaults to true, so a fragment without arguments counts as not yet loaded.
        if (getArguments() == null) {
            return true;
        } else {
            return getArguments().getBoolean(flag_isFirstLoadData, true);
        }
    }

    //设置每页显示数据的大小
    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
    }

    /**
     * 请求数据
     */
    protected  void getOtherData() {

    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageSize(pageSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh timestamp for each created view, so a recreated view gets its own key for click
        // timing.
        clickTimeFlag = System.currentTimeMillis();
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container.
        return inflater.inflate(getContentView(), container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marked as created before initData so that a later setUserVisibleHint(true) knows it can
        // load.
        setIsCreateView(true);
        // findView runs before the subclass hooks so the title, refresh and progress fields are
        // already set when initView uses them.
        findView(view);
        initView(view);
        initViewAfter(view);
        initRxBus();
        if(needLazyLoad()){
            // Example in a ViewPager: an offscreen page has a hint of false, so its view is built
            // without loading. When it is swiped in, setUserVisibleHint(true) sees both flags and
            // loads once. The first-load flag is cleared before initData, so a nested visibility
            // change cannot start a second load.
            if(getUserVisibleHint()&&isFirstLoadData()){
                setIsFirstLoadData(false);
                initData();
            }
        }else{
            initData();
        }
    }

    /**
     * fragment预加载需要调用此方法
     *
     * @param isVisible
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if(!needLazyLoad()) return;
        // The hint can arrive before the view exists; isCreateView is then false, and
        // onViewCreated does the load instead.
        if (isCreateView() && isVisible &&isFirstLoadData()) {
            setIsFirstLoadData(false);
            initData();
        }
    }

    //RXBUS
    protected void initRxBus() {

    }

    protected abstract int getContentView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores both flags, so the next view creation counts as not loaded and fetches its data
        // again.
        resetTempData();
        // Drops this view's click-timing entry, because the next view uses a new key.
        ClickTools.get().removeLastClickTime(clickTimeFlag);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the recorded click time for this key while paused; onDestroyView removes the
        // entry entirely.
        ClickTools.get().clearLastClickTime(clickTimeFlag);
    }

    private void resetTempData() {
        setIsCreateView(false);
        setIsFirstLoadData(true);
    }

    /**
     * 初始化View控件
     */
    protected abstract void initView(View rootView);


    @Override
    public void onClick(View view) {
        // onViewClick runs only when ClickTools does not treat this click as a repeat within 800
        // ms for this key; onFastClick runs on every click, including the filtered ones.
        if (!ClickTools.get().isFastClick(clickTimeFlag, view, 800)) {
            onViewClick(view);
        }
        onFastClick(view);
    }

    public abstract void onViewClick(View view);

    /**
     * 每次点击都会调用(包括快速重复点击),在onViewClick之后
     *
     * @param view
     */
    protected void onFastClick(View view) {

    }

    /**
     * 初始化View控件之后
     */
    protected abstract void initViewAfter(View view);

    /**
     * Each view is optional: a missing id leaves its field null, and the setters then only store
     * values. A view found under one of these ids must have the type it is cast to, or a
     * ClassCastException is thrown.
     */
    private void findView(View view) {

        View title = view.findViewById(R.id.appRlTitle);
        View tvTitle = view.findViewById(R.id.appTvTitle);
        View tvRightTitle = view.findViewById(R.id.appTvRightTitle);
        View ibBack = view.findViewById(R.id.appIbBack);
        View ibRight = view.findViewById(R.id.appIbRight);
        // Assigned even when it is null, so hiddenBottomLine can test it later.
        appBottomLine = view.findViewById(R.id.appBottomLine);

        if (title != null) {
            appRlTitle = (RelativeLayout) title;
            // Reapplies the stored value, so a background set before the view existed is not lost.
            setAppTitleBackground(appTitleBackground);
        }

        if (tvTitle != null) {
            appTvTitle = (TextView) tvTitle;
            setAppTitle(appTitle);
            setAppTitleColor(appTitleColor);
            appTvTitle.setOnClickListener(this);
        }

        if (tvRightTitle != null) {
            appTvRightTitle = (TextView) tvRightTitle;
            setAppRightTitle(appRightTitle);
            setAppRightTitleColor(appRightTitleColor);
            appTvRightTitle.setOnClickListener(this);
        }

        if (ibBack != null) {
            appIbBack = (ImageButton) ibBack;
            setAppBackIcon(appBackIcon);
            appIbBack.setOnClickListener(this);
        }

        if (ibRight != null) {
            appIbRight = (ImageButton) ibRight;
            setAppRightImg(appRightImg);
            appIbRight.setOnClickListener(this);
        }

        if(appBottomLine != null && hiddenBottomLine){
            appBottomLine.setVisibility(View.GONE);
        }

        //refresh
        View refresh = view.findViewById(R.id.pcflRefresh);
        if (refresh != null) {
            pcflRefresh = (PtrClassicFrameLayout) refresh;
            pcflRefresh.setLastUpdateTimeRelateObject(this);
            pcflRefresh.setYOffsetMultiple(3);//加大上拉下拉距离 设置阻尼
            pcflRefresh.setXOffsetMultiple(3);//加大上拉下拉距离 设置阻尼
            pcflRefresh.setScaledTouchMultiple(0.5f);//加大整体的移动效果
            setPulltoRefresh(pcflRefresh);
        }

        View load = view.findViewById(R.id.plLoad);
        // instanceof is false for null, so a layout without plLoad leaves all three fields null
        // and the show methods do nothing.
        if (load instanceof ProgressRelativeLayout) {//判断类型
            rlLoad = (ProgressRelativeLayout) load;
            rlLoad.setErrorOnClickListener(this);
            rlLoad.setNoNetworkOnClickListener(this);
        } else if (load instanceof ProgressLinearLayout) {
            llLoad = (ProgressLinearLayout) load;
            llLoad.setErrorOnClickListener(this);
            llLoad.setNoNetworkOnClickListener(this);
        } else if (load instanceof ProgressFrameLayout) {
            flLoad = (ProgressFrameLayout) load;
            flLoad.setErrorOnClickListener(this);
            flLoad.setNoNetworkOnClickListener(this);
        }
    }

    /**
     * request data
     *
     * @param page 请求的页码
     * @param isLoadMore 是否为上拉加载更多(下拉刷新时为false)
     */
    protected void getData(int page, boolean isLoadMore) {

    }

    /**
     * 错误点击事件
     */
    @Override
    public void errorOnClick() {
        // Retrying from the error view reloads through initData, the same entry point as the first
        // load.
        initData();
    }

    /**
     * 无网络点击事件
     */
    @Override
    public void noNetworkOnClick() {
        initData();
    }

    /**
     * 上拉加载
     *
     * @param inter
     */
    @Override
    public void loadMore(LoadInter inter) {
        // pageNum starts at 2, the page after the one that refresh loads; this class never
        // advances it.
        getData(pageNum, true);
    }

    protected void setPulltoRefresh(PtrClassicFrameLayout pcflRefresh) {
        pcflRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh runs getOtherData first, then asks for page 1 with isLoadMore false, so
                // getData can replace its list instead of appending.
                getOtherData();
                getData(1, false);
            }
        });
    }

    public void showProgress() {
        // Only the first non-null progress layout is used; findView sets at most one of them.
        if (rlLoad != null) {
            rlLoad.showProgress();
        } else if (llLoad != null) {
            llLoad.showProgress();
        } else if (flLoad != null) {
            flLoad.showProgress();
        }
    }

    public void showContent() {
        if (rlLoad != null) {
            rlLoad.showContent();
        } else if (llLoad != null) {
            llLoad.showContent();
        } else if (flLoad != null) {
            flLoad.showContent();
        }
    }

    public void showError() {
        if (rlLoad != null) {
            rlLoad.showError();
        } else if (llLoad != null) {
            llLoad.showError();
        } else if (flLoad != null) {
            flLoad.showError();
        }
    }

    public void showNoNetwork() {
        if (rlLoad != null) {
            rlLoad.showNoNetwork();
        } else if (llLoad != null) {
            llLoad.showNoNetwork();
        } else if (flLoad != null) {
            flLoad.showNoNetwork();
        }
    }


    /**
     * 请求数据
     */
    protected abstract void initData();

    //loadMore分割线
    protected BaseDividerListItem getItemDivider() {
        // Default divider is 2 high in the app divider color; mContext must be set, so call this
        // while attached.
        return new BaseDividerListItem(mContext, 2, R.color.app_divider_color);
    }

    protected BaseDividerListItem getItemDivider(int height) {
        return new BaseDividerListItem(mContext, height, R.color.app_divider_color);
    }

    protected BaseDividerListItem getItemDivider(int height, int color) {
        return new BaseDividerListItem(mContext, height, color);
    }

    /**
     * 隐藏底部分割线
     */
    protected void hiddenBottomLine() {
        // Stores the choice as well as hiding the line now, for the case where the line appears
        // later.
        this.hiddenBottomLine = true;
    if (appBottomLine != null) {
        appBottomLine.setVisibility(View.GONE);
    }
}

    public void setAppBackIcon(Drawable appBackIcon) {
        this.appBackIcon = appBackIcon;
        //如果有本地设置 则切换icon IB
        if (appIbBack != null) {
            // A null icon hides the back button but keeps its space (INVISIBLE); a non-null icon
            // makes it visible again and shows the drawable.
            if (this.appBackIcon == null) {
                appIbBack.setVisibility(View.INVISIBLE);
            } else {
                if(appIbBack.getVisibility() != View.VISIBLE){
                    appIbBack.setVisibility(View.VISIBLE);
                }
                appIbBack.setImageDrawable(this.appBackIcon);
            }
        }
    }

    public void setAppBackIcon(@DrawableRes int resid){
        // ContextCompat needs a non-null mContext, which IBaseFragment sets on attach and clears
        // on detach, so resource-id setters must run while attached.
        setAppBackIcon(ContextCompat.getDrawable(mContext, resid));
    }

    protected void setAppTitle(String title,boolean isEnd,int count){
        // Truncates only when isEnd is set and the title is longer than count. Example: a
        // 12-character title with count 9 keeps its first 9 characters and adds "...". A null
        // title stays null and shows as empty text.
        if(isEnd && !TextUtils.isEmpty(title) && title.length()>count){
            this.appTitle = title.substring(0, count) + "...";//省略号
        }else{
            this.appTitle = title;
        }
        if (appTvTitle != null) {
            if(isDeBug){
                // The debug suffix is added only to a non-null title; a null title still shows as
                // empty.
                appTvTitle.setText(this.appTitle == null ? "" : this.appTitle + "(DeBug)");
            } else{
                appTvTitle.setText(this.appTitle == null ? "" : this.appTitle);
            }
            appTvTitle.getPaint().setFakeBoldText(true);
        }
    }

    protected void setAppTitle(String title,boolean isEnd) {
        setAppTitle(title,isEnd,9);
    }
    protected void setAppTitle(String title) {
        setAppTitle(title,true,9);
    }

    public void setAppRightTitle(String title) {
        this.appRightTitle = title;
        if (appTvRightTitle != null) {
            appTvRightTitle.setText(this.appRightTitle == null ? "" : this.appRightTitle);
        }
    }

    public void setAppRightImg(Drawable appRightImg) {
        this.appRightImg = appRightImg;
        if (appIbRight != null) {

            // A null image hides the right button. A non-null image replaces the right text, which
            // is made INVISIBLE and is not shown again if the image is later cleared.
            if(this.appRightImg == null){
                appIbRight.setVisibility(View.INVISIBLE);
            }else{
                appIbRight.setImageDrawable(this.appRightImg);
                if (appTvRightTitle != null) {
                    appTvRightTitle.setVisibility(View.INVISIBLE);
                }
                appIbRight.setVisibility(View.VISIBLE);
                appIbRight.setOnClickListener(this);
            }

        }
    }

    public void setAppRightImg(@DrawableRes int resid){
        setAppRightImg(ContextCompat.getDrawable(mContext, resid));
    }

    public void setAppTitleBackground(@ColorRes int appTitleBackground) {
        this.appTitleBackground = appTitleBackground;
        // 0 means no background, so nothing is applied; any other value is resolved through
        // mContext.
        if (appRlTitle != null && this.appTitleBackground != 0) {
            appRlTitle.setBackgroundColor(ContextCompat.getColor(mContext, this.appTitleBackground));
        }
    }

    public void setAppTitleColor(@ColorRes int appTitleColor) {
        this.appTitleColor = appTitleColor;
        // 0 leaves the text color as the layout set it; findView passes 0 when no color was
        // stored.
        if (appTvTitle != null && this.appTitleColor != 0) {
            appTvTitle.setTextColor(ContextCompat.getColor(mContext, this.appTitleColor));
        }
    }

    public void setAppRightTitleColor(@ColorRes int appRightTitleColor) {
        this.appRightTitleColor = appRightTitleColor;
        if (appTvRightTitle != null && this.appRightTitleColor != 0) {
            appTvRightTitle.setTextColor(ContextCompat.getColor(mContext, this.appRightTitleColor));
        }
    }

    /**
     * 判断list是否为空
     *
     * @param list
     * @return
     */
    protected boolean isEmpty(List list) {
        // Null and a list with size 0 both count as empty.
        if (list == null) {
            return true;

        }
        if (list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断list是否不为空
     *
     * @param list
     * @return
     */
    protected boolean notEmpty(List list) {
        return !isEmpty(list);
    }

    protected String getSStr(View view) {
        // Returns the text of any TextView; for any other view, including null, it returns null.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        }
        return null;
    }


}
