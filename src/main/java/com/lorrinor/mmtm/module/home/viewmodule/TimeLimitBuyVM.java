/*
 * Drives the home-screen flash-sale block, which shows a row of time-slot tabs from a
 * HomeTimeLimitBuyRes, a goods list under them and an hours/minutes/seconds countdown.
 * refreshTabData builds the tabs and shows the goods that came with the response. Tapping a tab or
 * calling autoSelectRecent goes through getTabDataForPosition, which reads the per-tab cache
 * tabList or fetches that slot by its start time. Every path ends in refreshListData, which
 * highlights the tab, fills the adapter and restarts the one shared timer. Tab indexes are
 * positions in flash_tab_list and match child indexes in llHomeTimeLimitBuyProgress; initView must
 * run first because the other methods use the views and adapter it sets.
 */
package com.lorrinor.mmtm.module.home.viewmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.BaseDividerListItem;
import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyTextView;
import com.github.load.Loading;
import com.github.progress.MyProgress;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.adapter.TimeLimitBuyAdapter;
import com.lorrinor.mmtm.module.home.response.HomeTimeLimitBuyRes;
import com.lorrinor.mmtm.module.home.response.PanicBuyingGoods;
import com.lorrinor.mmtm.module.home.response.PanicBuyingTime;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.BitmapUtils;
import com.lorrinor.mmtm.utils.DisplayUtils;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeLimitBuyVM extends BaseVM {
    private LinearLayout llHomeTimeLimitBuyContent;//限时抢购
    private TextView tvHomeTimeLimitBuyTitle;//限时抢购标题
    private TextView tvHomeTimeLimitBuyPrompt;//限时抢购顶部提示
    private TextView tvHomeTimeLimitBuySubTitle;//限时抢购副标题
    private LinearLayout llHomeTimeLimitBuyProgress;//限时抢购进度tab
    private MyTextView tvHomeTimeLimitBuyHour;//限时抢购时
    private MyTextView tvHomeTimeLimitBuyMinute;//限时抢购分
    private MyTextView tvHomeTimeLimitBuySecond;//限时抢购秒
    private RecyclerView rvHomeTimeLimitBuy;//限时抢购内容

    private Drawable drawable;

    private TimeLimitBuyAdapter adapter;

    /**
     * 时间tab数据源
     */
    private List<PanicBuyingTime> flash_tab_list;


    public TimeLimitBuyVM(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentView() {
        return R.layout.home_time_limit_buy_layout;
    }

    /**
     * Looks up the block's views, sets the millisecond unit sizes used by the countdown and wires
     * the goods list; int is wide enough for these units, since a day is 86,400,000 ms.
     */
    @Override
    public void initView(View view) {

        //一天的时间差 毫秒
        dayOffset = 24 * 60 * 60 * 1000;
        //一小时的时间差 毫秒
        hourOffset = 60 * 60 * 1000;
        //一分钟的时间差 毫秒
        minuteOffset = 60 * 1000;

        llHomeTimeLimitBuyContent = view.findViewById(R.id.llHomeTimeLimitBuyContent);


        tvHomeTimeLimitBuyTitle = view.findViewById(R.id.tvHomeTimeLimitBuyTitle);
        tvHomeTimeLimitBuyPrompt = view.findViewById(R.id.tvHomeTimeLimitBuyPrompt);

        tvHomeTimeLimitBuySubTitle = view.findViewById(R.id.tvHomeTimeLimitBuySubTitle);
        llHomeTimeLimitBuyProgress = view.findViewById(R.id.llHomeTimeLimitBuyProgress);

        tvHomeTimeLimitBuyHour = view.findViewById(R.id.tvHomeTimeLimitBuyHour);
        tvHomeTimeLimitBuyMinute = view.findViewById(R.id.tvHomeTimeLimitBuyMinute);
        tvHomeTimeLimitBuySecond = view.findViewById(R.id.tvHomeTimeLimitBuySecond);

        rvHomeTimeLimitBuy = view.findViewById(R.id.rvHomeTimeLimitBuy);


        // The adapter is created once here; later calls only replace its contents through setList.
        adapter = new TimeLimitBuyAdapter(mContext, R.layout.home_time_limit_goods_item, pageSize);

        adapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getDataPosition turns the clicked adapter position into an index of the data
                // list before the bean is read. The goods id is made a string for GoodsIntentBean,
                // and after the detail screen starts the click is reported as event b0006 with the
                // id and name.
                PanicBuyingGoods bean = adapter.getList().get(adapter.getDataPosition(position));
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get("" + bean.getGoods_id(), bean.getSpec_key(), bean.getSpec_name()));
                mContext.startActivity(intent);

                TJ.onEvent(mContext, "b0006", "" + bean.getGoods_id(), bean.getGoods_name());
            }
        });

        rvHomeTimeLimitBuy.setLayoutManager(new LinearLayoutManager(mContext));


        // Vertical list with a white 5pt gap between items.
        rvHomeTimeLimitBuy.addItemDecoration(new BaseDividerListItem(mContext, DisplayUtils.pt2Px(mContext, 5), R.color.white));
        rvHomeTimeLimitBuy.setAdapter(adapter);

    }


    /**
     * 限时抢购界面数据请求集合
     */
    private SparseArrayCompat<List<PanicBuyingGoods>> tabList = new SparseArrayCompat<>();


    /**
     * 根据首页初始化限时抢购Tab数据
     */
    private void getTabDataForPosition(int position) {

        // tabList caches each slot's goods by tab index, so a slot is requested from the server
        // only the first time it is opened after refreshTabData clears the cache.
        List<PanicBuyingGoods> goodsList = tabList.get(position);

        if (goodsList != null) {
            adapter.setList(goodsList, true);
            refreshListData(position, goodsList);
        } else {
            // Cache miss: the slot is fetched by its start time, and the tab and list only switch
            // once a reply with data arrives, because refreshListData runs from the callback.
            getTimeLimitBuyData(position, flash_tab_list.get(position).getStart_time());
        }
    }

    @Override
    public void onNoDoubleClick(View view) {

    }


    public void setStartBuyTime(String start_time) {
        // start_time is placed between the fixed words unchanged, e.g. 10 shows as 每天10点开抢.
        tvHomeTimeLimitBuySubTitle.setText("每天" + start_time + "点开抢");
    }


    public void refreshTabData(HomeTimeLimitBuyRes data) {
        // Rebuilds the whole tab row and empties the cache, so lists from an earlier response are
        // never shown for the new slots.
        llHomeTimeLimitBuyProgress.removeAllViews();
        flash_tab_list = data.getFlash_tab_list();

        int position = 0;
        tabList.clear();
        // Walks the slots from last to first and inserts each tab view at index 0, so the row ends
        // up in list order and child i is slot i. The first type-1 slot met on this backward walk,
        // the highest-index started slot, becomes current and gets the response's goods cached.
        // The tabList.size()==0 check keeps it to one pick. With types [1,1,0] the walk meets
        // index 1 first, so position is 1. If no slot has type 1, position stays 0.
        for (int i = flash_tab_list.size() - 1; i >= 0; i--) {
            PanicBuyingTime bean = flash_tab_list.get(i);

            if (bean.getType() == 1 && tabList.size() == 0) {
                position = i;
                tabList.put(i, data.getGoods_list());
            }

            String key = bean.getDate().split("年")[1] + bean.getStart_time();
            // Type 0 builds a not-yet-started tab; any other type is drawn as started.
            if (bean.getType() == 0) {
                llHomeTimeLimitBuyProgress.addView(getTabView(i, 0, false, bean.getStart_time()), 0);
            } else {
                llHomeTimeLimitBuyProgress.addView(getTabView(i, 1, false, bean.getStart_time()), 0);
            }
        }
        // The response's goods are shown for the chosen slot without another request.
        refreshListData(position, data.getGoods_list());
    }


    /**
     * Builds one 118pt-wide tab. Type 1 gets a full progress bar, the time_limit_1 icon and 已开抢;
     * type 0 gets an empty bar, time_limit_2 and 即将开始. The type is stored as the icon's tag so
     * checkTabView can restore the right icon when the tab loses selection. check draws the tab as
     * selected, but refreshTabData always passes false and leaves selection to checkTabView.
     */
    private View getTabView(int position, int type, boolean check, String startTime) {
        float progress = 0;
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_time_limit_buy_select_layout_item, null);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = DisplayUtils.pt2Px(mContext, 118);
        view.setLayoutParams(lp);

        MyProgress mpTabTimeLimit = view.findViewById(R.id.mpTabTimeLimit);

        mpTabTimeLimit.setProgressShader(BitmapUtils.getProgressShader(mContext)).setBgShader(BitmapUtils.getProgressBgShader(mContext));
        ImageView ivTabTimeLimit = view.findViewById(R.id.ivTabTimeLimit);
        MyTextView tvTabTimeLimit = view.findViewById(R.id.tvTabTimeLimit);
        TextView tvTabTimeLimitPrompt = view.findViewById(R.id.tvTabTimeLimitPrompt);

        tvTabTimeLimit.setText(startTime);


        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.time_limit_1);
        if (type == 1) {
            progress = 100;
            drawable = ContextCompat.getDrawable(mContext, R.drawable.time_limit_1);
            mpTabTimeLimit.setNowProgress(progress).complete();
            tvTabTimeLimitPrompt.setText("已开抢");
        } else if (type == 0) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.time_limit_2);
            mpTabTimeLimit.setNowProgress(progress).complete();
            tvTabTimeLimitPrompt.setText("即将开始");
        }

        ivTabTimeLimit.setTag(type);

        if (check) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.time_limit_3);
            tvTabTimeLimitPrompt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            tvTabTimeLimit.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.red)).complete();
            tvTabTimeLimit.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        } else {
            tvTabTimeLimitPrompt.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            tvTabTimeLimit.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.transparent)).complete();
            tvTabTimeLimit.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
        }
        ivTabTimeLimit.setImageDrawable(drawable);


        view.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Tapping the tab that is already selected does nothing; position is the slot
                // index captured when the tab was built.
                if (tvTabTimeLimit == checkTabTimeView) {
                    return;
                }
                getTabDataForPosition(position);
            }
        });

        return view;
    }


    /**
     * References to the selected tab's time text, prompt and icon. checkTabView restyles the new
     * tab's parts and uses these to put the previous ones back to the unselected look.
     */
    private MyTextView checkTabTimeView;
    private TextView checkTabPromptView;
    private ImageView checkTabImage;

    /**
     * Moves the selected look to the given tab: white text on red for the time, a red prompt and
     * the time_limit_3 icon. A null view, as getChildAt returns for an index past the row's
     * children, does nothing. Each part returns early when it is already the selected one, which
     * also skips the parts after it.
     */
    private void checkTabView(View view) {
        if (view == null) {
            return;
        }

        View tvTabTimeLimit = view.findViewById(R.id.tvTabTimeLimit);
        if (tvTabTimeLimit != null) {
            if (tvTabTimeLimit == checkTabTimeView) {
                return;
            }


            MyTextView tvTabTimeLimitTemp = (MyTextView) tvTabTimeLimit;
            tvTabTimeLimitTemp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvTabTimeLimitTemp.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.red)).complete();
            if (checkTabTimeView != null) {
                checkTabTimeView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
                checkTabTimeView.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.transparent)).complete();
            }
            checkTabTimeView = tvTabTimeLimitTemp;


        }
        View tvTabTimeLimitPrompt = view.findViewById(R.id.tvTabTimeLimitPrompt);
        if (tvTabTimeLimitPrompt != null) {

            if (tvTabTimeLimitPrompt == checkTabPromptView) {
                return;
            }
            TextView tvTabTimeLimitPromptTemp = (TextView) tvTabTimeLimitPrompt;
            tvTabTimeLimitPromptTemp.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            if (checkTabPromptView != null) {
                checkTabPromptView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            }
            checkTabPromptView = tvTabTimeLimitPromptTemp;

        }
        View ivTabTimeLimit = view.findViewById(R.id.ivTabTimeLimit);
        if (ivTabTimeLimit != null) {
            ImageView ivTabTimeLimitTemp = (ImageView) ivTabTimeLimit;
            if (ivTabTimeLimitTemp == checkTabImage) {
                return;
            }

            ivTabTimeLimitTemp.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.time_limit_3));
            if (checkTabImage != null) {

                // The tag set in getTabView tells whether the old tab had started, so it gets back
                // time_limit_1 or time_limit_2.
                if ((int) checkTabImage.getTag() == 1) {//已开抢
                    checkTabImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.time_limit_1));
                } else {
                    checkTabImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.time_limit_2));
                }
            }
            checkTabImage = ivTabTimeLimitTemp;

        }
    }


    public void hasData(boolean hasData) {
        // GONE hides the whole block so it takes no space when there is nothing to show.
        llHomeTimeLimitBuyContent.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }


    /**
     * 根据时间请求数据
     *
     * @param start_time
     */
    private void getTimeLimitBuyData(int position, String start_time) {
        // Shows the loading indicator, then asks action a6001 for the goods of the slot with this
        // start_time, sending the login token along.
        Loading.show(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", UserUtils.getToken());
        params.put("start_time", start_time);
        Api.request0(ActionId.a6001, params, new MyCallBack<HomeTimeLimitBuyRes>(mContext) {
            @Override
            public void onSuccess(HomeTimeLimitBuyRes data, int code, String message) {
                if (data != null) {

                    // The reply is cached under the index the request was made for, so later taps
                    // on this tab skip the network.
                    tabList.put(position, data.getGoods_list());

                    refreshListData(position, data.getGoods_list());
                }
            }
        });
    }

    /**
     * 刷新抢购列表相关数据
     *
     * @param position
     * @param data
     */
    private void refreshListData(int position, List<PanicBuyingGoods> data) {
        // The tab at the same index is highlighted before its data is shown.
        checkTabView(llHomeTimeLimitBuyProgress.getChildAt(position));


        PanicBuyingTime bean = flash_tab_list.get(position);
        //系统时间
        long currentTime = System.currentTimeMillis();

        // Type 0 counts down to the slot's start and any other type counts down to its end.
        // st_time and end_time are multiplied by 1000L as seconds, so the product is a long. A
        // time already past gives a zero or negative offset, for which CountDownTimer calls
        // onFinish at once and 00:00:00 is shown.
        long timeOffset = 0;
        if (bean.getType() == 0) {//还没有开始,计算开始时间差
            tvHomeTimeLimitBuyPrompt.setText("本场开始时间");
            timeOffset = bean.getSt_time() * 1000L - currentTime;
        } else {//计算结束时间差
            tvHomeTimeLimitBuyPrompt.setText("本场剩余时间");
            timeOffset = bean.getEnd_time() * 1000L - currentTime;
        }

        // The adapter gets the slot type along with the goods list.
        adapter.setIsBuy(bean.getType());
        adapter.setList(data, true);


        /***********************************************倒计时******************************************************/
        if (timer != null) {
            timer.cancel();
        }
        // Every timer writes into the same three views, so the old one is cancelled above before
        // this one starts; it ticks once a second.
        timer = new CountDownTimer(timeOffset, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Hours are not capped at 24, so a wait of 100 hours or more shows three digits.
                // Example: 3,725,000 ms gives 3,725,000 / 3,600,000 = 1 hour, remainder 125,000 /
                // 60,000 = 2 minutes, remainder 5,000 / 1000 = 5 seconds, shown as 01:02:05.
                int hours = (int) (millisUntilFinished / hourOffset);
                String hoursStr = (hours < 10) ? "0" + hours : hours + "";

                int minutes = (int) (millisUntilFinished % hourOffset / minuteOffset);
                String minutesStr = (minutes < 10) ? "0" + minutes : minutes + "";

                int seconds = (int) (millisUntilFinished % minuteOffset / 1000);
                String secondsStr = (seconds < 10) ? "0" + seconds : seconds + "";

                tvHomeTimeLimitBuyHour.setText(hoursStr);
                tvHomeTimeLimitBuyMinute.setText(minutesStr);
                tvHomeTimeLimitBuySecond.setText(secondsStr);
            }

            @Override
            public void onFinish() {
                tvHomeTimeLimitBuyHour.setText("00");
                tvHomeTimeLimitBuyMinute.setText("00");
                tvHomeTimeLimitBuySecond.setText("00");
            }
        }.start();
    }

    /**
     * Switches to a started slot once the tabs are loaded. Lists with fewer than two entries
     * return at once. leftCount starts at -1, so after counting type-1 slots it equals count-1,
     * the index of the last started slot when started slots come first in the list. Example: types
     * [1,1,1,0] give 3 started, so leftCount is 2 and tab 2 opens. With one started slot leftCount
     * is 0 and nothing happens; with none it is -1 and is reset to 0. Only two or more started
     * slots trigger a switch.
     */
    public void autoSelectRecent() {
        if (flash_tab_list == null || flash_tab_list.size() <= 1) {
            return;
        }
        //找出全部已抢购抢购项
        int size = flash_tab_list.size() - 1;
        int i = 0;
        int leftCount = -1;
        for (; i <= size; i++) {
            if (flash_tab_list.get(i).getType() == 1) {
                leftCount++;
            }
        }
        leftCount = (leftCount == -1) ? 0 : leftCount;
        if (leftCount > 0) {//有已抢购的项
            getTabDataForPosition(leftCount);
        }

    }


    /**
     * 定时器
     */
    private CountDownTimer timer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown writes into this module's views, so it stops with them.
        if (timer != null) {
            timer.cancel();
            // Clearing the field leaves no reference to a cancelled timer, and refreshListData
            // skips the cancel when it finds null.
            timer = null;
        }
    }

    /**
     * 一天的时间差
     */
    private int dayOffset;

    /**
     * 一小时的时间差
     */
    private int hourOffset;

    /**
     * 一分钟的时间差
     */
    private int minuteOffset;
}
