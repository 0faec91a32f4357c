package com.lorrinor.mmtm.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.LoadInter;
import com.alibaba.android.vlayout.customadapter.LoadMoreAdapter;
import com.github.androidtools.SPUtils;
import com.github.androidtools.ToastUtils;
import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.github.load.Loading;
import com.github.progresslayout.ProgressFrameLayout;
import com.github.progresslayout.ProgressLinearLayout;
import com.github.progresslayout.ProgressListener;
import com.github.progresslayout.ProgressRelativeLayout;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.utils.UserUtils;
import com.ly.baselib.tools.ClickTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base of the app's screens, the activity twin of MyBaseFragment: optional title bar, load states
 * (plLoad) and pull-to-refresh (pcflRefresh) found by id, paging fields, the template methods
 * getContentView, initView, initViewAfter, initRxBus and initData run in that order from onCreate,
 * debounced clicks, onReStart from onResume, bus events removed on destroy, and tab fragments.
 */
public abstract class BaseActivity extends AppCompatActivity implements ProgressListener.ErrorOnClickListener, ProgressListener.NoNetworkOnClickListener, LoadMoreAdapter.OnLoadMoreListener, View.OnClickListener {

    /**
     * This screen; set before getContentView() runs, so titles can be set from there.
     */
    protected BaseActivity mContext;

    /**
     * true only until the first onResume has passed it to onReStart.
     */
    protected boolean isFirstInto = true;

    /**
     * 下拉刷新的控件
     */
    protected PtrClassicFrameLayout pcflRefresh;

    /**
     * At most one of these three is set, chosen by the class of the plLoad view; showProgress uses
     * the first that is not null.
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
     * Kept so that titles set before findView, for example from getContentView, are shown once the
     * views are bound.
     */
    private String appTitle;
    private String appRightTitle;
    private Drawable appRightImg;
    //加载更多时请求的页码
    protected int pageNum = 2;
    //每页多少
    protected int pageSize = 15;

    /**
     * This screen's key in ClickTools.
     */
    private Long clickTimeFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The creation time in milliseconds is this screen's key in ClickTools for its last click.
        clickTimeFlag = System.currentTimeMillis();
        // Order matters: findView needs the layout, initView sees the bound title and load views,
        // and initData runs last, after initRxBus has registered bus events.
        setContentView(getContentView());
        findView();
        initView();
        initViewAfter();
        initRxBus();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // true only on the first resume after onCreate; returning from another screen passes
        // false.
        onReStart(isFirstInto);
        if (isFirstInto)
            isFirstInto = false; //不是第一次进入
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClickTools.get().clearLastClickTime(clickTimeFlag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends every bus event set through setEvent, so no callback reaches this destroyed screen.
        InterBus.get().unSubscribe(this);
        ClickTools.get().removeLastClickTime(clickTimeFlag);
    }

    protected abstract int getContentView();

    /**
     * 初始化View控件
     */
    protected abstract void initView();

    /**
     * 初始化View控件之后
     */
    protected abstract void initViewAfter();

    //RXBUS
    protected void initRxBus() {

    }

    /**
     * 请求数据
     */
    protected abstract void initData();

    /**
     * request data
     *
     * @param page       请求的页码
     * @param isLoadMore 是否为上拉加载更多(下拉刷新时为false)
     */
    protected void getData(int page, boolean isLoadMore) {

    }

    /**
     * call onResume
     *
     * @param isFirstInto true on the first resume after onCreate
     */
    protected void onReStart(boolean isFirstInto) {

    }

    /**
     * Every title, refresh and load view is optional: only ids present in the layout are bound,
     * and values set before the views existed are applied now.
     */
    private void findView() {
        View title = findViewById(R.id.appRlTitle);
        View tvTitle = findViewById(R.id.appTvTitle);
        View tvRightTitle = findViewById(R.id.appTvRightTitle);
        View ibBack = findViewById(R.id.appIbBack);
        View ibRight = findViewById(R.id.appIbRight);
        appBottomLine = findViewById(R.id.appBottomLine);

        if (title != null) {
            appRlTitle = (RelativeLayout) title;
            appRlTitle.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_bar));
        }

        if (tvTitle != null) {
            appTvTitle = (TextView) tvTitle;
            // Applies a title set earlier; isEnd is false because setAppTitle already cut the
            // title when it was set.
            setAppTitle(appTitle, false);
            appTvTitle.setOnClickListener(this);
        }

        if (tvRightTitle != null) {
            appTvRightTitle = (TextView) tvRightTitle;
            setAppRightTitle(appRightTitle);
            appTvRightTitle.setOnClickListener(this);
        }

        if (ibBack != null) {
            appIbBack = (ImageButton) ibBack;
            appIbBack.setOnClickListener(this);
        }

        if (ibRight != null) {
            appIbRight = (ImageButton) ibRight;
            setAppRightImg(appRightImg);
            appIbRight.setOnClickListener(this);
        }

        //refresh
        View refresh = findViewById(R.id.pcflRefresh);
        if (refresh != null) {
            pcflRefresh = (PtrClassicFrameLayout) refresh;
            pcflRefresh.setLastUpdateTimeRelateObject(this);
            pcflRefresh.setYOffsetMultiple(3);//加大上拉下拉距离 设置阻尼
            pcflRefresh.setXOffsetMultiple(3);//加大上拉下拉距离 设置阻尼
            pcflRefresh.setScaledTouchMultiple(0.5f);//加大整体的移动效果
            pcflRefresh.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pull-to-refresh always asks for page 1, with isLoadMore false.
                    getData(1, false);
                }
            });
        }

        View load = findViewById(R.id.plLoad);
        // instanceof also fails for null, so a layout without plLoad leaves all three fields null.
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
     * Finds the view; with setClick true this screen becomes its click listener.
     */
    public <T extends View> T findViewById(@IdRes int id, boolean setClick) {
        T view = findViewById(id);
        if (setClick) {
            // With setClick true the id must be in the layout, since a null view cannot take a
            // listener.
            view.setOnClickListener(this);
        }
        return view;
    }

    public void setClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click within 800 ms of the last one on this screen skips onViewClick; onFastClick still
        // runs for every click.
        if (!ClickTools.get().isFastClick(clickTimeFlag, view, 800)) {
            onViewClick(view);
        }
        onFastClick(view);
    }

    /**
     * Debounced clicks of the views this screen listens to; the title bar's back button finishes.
     */
    public void onViewClick(View view) {
        if (view.getId() == R.id.appIbBack) {
            finish();
        }
    }

    /**
     * 每次点击都会调用(包括快速重复点击),在onViewClick之后
     */
    protected void onFastClick(View view) {

    }

    /**
     * 错误点击事件
     */
    @Override
    public void errorOnClick() {
        // Retry from the error view repeats the whole initial load.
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
     */
    @Override
    public void loadMore(LoadInter inter) {
        // Asks for pageNum, which starts at 2 because a refresh always loads page 1.
        getData(pageNum, true);
    }

    /**
     * Does nothing when the layout has no plLoad view.
     */
    public void showProgress() {
        if (rlLoad != null) {
            rlLoad.showProgress();
        } else if (llLoad != null) {
            llLoad.showProgress();
        } else if (flLoad != null) {
            flLoad.showProgress();
        }
    }

    //loadMore分割线
    protected BaseDividerListItem getItemDivider(int height) {
        // Divider in the app's divider colour, at the height given.
        return new BaseDividerListItem(mContext, height, R.color.app_divider_color);
    }

    protected BaseDividerListItem getItemDivider(int height, @ColorRes int color) {
        return new BaseDividerListItem(mContext, height, color);
    }

    /**
     * Stores the title even before the title view exists. With isEnd true, a title over 9
     * characters is cut: "abcdefghijkl" becomes "abcdefghi...". A null title shows as empty text.
     */
    protected void setAppTitle(String title, boolean isEnd) {
        // Cut to 9 characters plus an ellipsis, as in MyBaseFragment.
        if (isEnd && !TextUtils.isEmpty(title) && title.length() > 9) {
            this.appTitle = title.substring(0, 9) + "...";//省略号
        } else {
            this.appTitle = title;
        }
        if (appTvTitle != null) {
            appTvTitle.setText(this.appTitle == null ? "" : this.appTitle);
            appTvTitle.getPaint().setFakeBoldText(true);
        }
    }

    protected void setAppTitle(String title) {
        // Long titles are cut by default.
        setAppTitle(title, true);
    }

    public void setAppRightTitle(String title) {
        // Kept like appTitle so findView can show it later; this title is never cut.
        this.appRightTitle = title;
        if (appTvRightTitle != null) {
            appTvRightTitle.setText(this.appRightTitle == null ? "" : this.appRightTitle);
        }
    }

    public void setAppRightImg(Drawable appRightImg) {
        this.appRightImg = appRightImg;
        if (appIbRight != null) {
            if (this.appRightImg == null) {
                // INVISIBLE rather than GONE, so the button keeps its space in the title bar.
                appIbRight.setVisibility(View.INVISIBLE);
            } else {
                // An image takes the right slot: the right text is made invisible so the two do
                // not overlap.
                appIbRight.setImageDrawable(this.appRightImg);
                if (appTvRightTitle != null) {
                    appTvRightTitle.setVisibility(View.INVISIBLE);
                }
                appIbRight.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setAppRightImg(@DrawableRes int resid) {
        setAppRightImg(ContextCompat.getDrawable(mContext, resid));
    }

    /**
     * Text of a TextView or EditText; null for any other view.
     */
    protected String getSStr(View view) {
        // EditText extends TextView, so the first branch also handles it.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        }
        return null;
    }

    //打开窗口
    public void STActivity(Class<?> t) {
        // Starts the screen with a fresh intent that carries no extras.
        startActivity(new Intent(this, t));
    }

    public void STActivity(Intent intent, Class<?> t) {
        // The caller's intent keeps its extras; only the target class is set here.
        intent.setClass(this, t);
        startActivity(intent);
    }

    public void showMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void showLoading() {
        Loading.show(this);
    }

    protected void dismissLoading() {
        Loading.dismissLoading();
    }

    /**
     * @return the login token, "" when logged out
     */
    public String getToken() {
        return UserUtils.getToken();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean noLogin() {
        return !isLogin();
    }

    /**
     * Unread message badge: hidden when logged out or nothing is unread, "99+" above 99.
     */
    public void setMsgCount(TextView tvMsgCount) {
        // The count saved under "msgNum" applies only while logged in. For example, 120 shows
        // "99+", 5 shows "5" and 0 hides the badge.
        int count = isLogin() ? SPUtils.getInt("msgNum", 0) : 0;
        if (count > 99) {
            tvMsgCount.setText("99+");
            tvMsgCount.setVisibility(View.VISIBLE);
        } else if (count > 0) {
            tvMsgCount.setText(count + "");
            tvMsgCount.setVisibility(View.VISIBLE);
        } else {
            tvMsgCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Listens to a bus event until this screen is destroyed.
     */
    public <T> void setEvent(Class<T> eventClass, BusCallback<T> callback) {
        InterBus.get().setEvent(this, eventClass, callback);
    }

    /*
     * Fragments: transactions allow state loss, because bus events can switch tabs while this
     * screen is stopped.
     */
    public void addFragment(@IdRes int containerId, Fragment fragment) {
        // Add each fragment only once; adding one that is already added makes FragmentManager
        // throw.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment) {
        // Only shows this fragment; the other tabs are hidden through hideFragment.
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    /**
     * Does nothing for null: a tab that was never opened has no fragment to hide.
     */
    public void hideFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
