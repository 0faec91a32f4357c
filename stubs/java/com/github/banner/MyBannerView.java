// Stand-in for the author's helper library com.github.banner, written from the app's callers.
package com.github.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto-playing, looping banner over a ViewPager, with a row of indicator dots at the bottom of
 * the view. setList and addBannerItem prepare it, start() shows the pages. The pager is
 * setBannerHeight tall at the top of the view, and the view setViewHeight tall; when the view is
 * taller, the dots sit in the band under the pager.
 */
public class MyBannerView extends FrameLayout {

    private static final long PLAY_INTERVAL = 3000;
    /** With more than one page, the pager holds this many rounds of the list so it can loop. */
    private static final int ROUNDS = 1000;

    private final BannerPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> list = new ArrayList<>();
    private final List<BannerItem<?>> items = new ArrayList<>();

    private Drawable indicatorSelectDrawable;
    private Drawable indicatorUnSelectDrawable;
    private boolean autoPlay = true;
    private boolean indicatorHidden;
    private boolean playing;
    private int viewHeight;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (!playing || adapter == null || list.size() < 2) {
                return;
            }
            int target = pager.getCurrentItem() + 1;
            if (target >= adapter.getCount()) {
                pager.setCurrentItem(startPosition(), false);
            } else {
                pager.setCurrentItem(target, true);
            }
            handler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setList(List<?> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void addBannerItem(BannerItem<?> item) {
        items.add(item);
    }

    /**
     * Shows the pages of the current list and starts playing when auto-play is on.
     */
    public void start() {
        stopAutoPlay();
        pager.setAdapter(new BannerAdapter());
        pager.setCurrentItem(startPosition(), false);
        buildDots();
        startAutoPlay();
    }

    public void startAutoPlay() {
        if (!autoPlay || list.size() < 2) {
            return;
        }
        playing = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            stopAutoPlay();
        }
    }

    /**
     * false: the pages can not be swiped (taps still reach them).
     */
    public void setUseGesture(boolean useGesture) {
        pager.useGesture = useGesture;
    }

    public void setIndicatorHidden(boolean hidden) {
        this.indicatorHidden = hidden;
        indicator.setVisibility(hidden || list.size() < 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * null: the built-in dot.
     */
    public void setIndicatorSelectDrawable(Drawable drawable) {
        this.indicatorSelectDrawable = drawable;
        buildDots();
    }

    /**
     * null: the built-in dot.
     */
    public void setIndicatorUnSelectDrawable(Drawable drawable) {
        this.indicatorUnSelectDrawable = drawable;
        buildDots();
    }

    public void setBannerHeight(int height) {
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = height;
        pager.setLayoutParams(params);
    }

    public void setViewHeight(int height) {
        this.viewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int startPosition() {
        int size = list.size();
        return size > 1 ? size * (ROUNDS / 2) : 0;
    }

    private void buildDots() {
        indicator.removeAllViews();
        int size = list.size();
        int gap = dp(3);
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = gap;
            params.rightMargin = gap;
            indicator.addView(dot, params);
        }
        setIndicatorHidden(indicatorHidden);
        selectDot(pager.getCurrentItem());
    }

    private void selectDot(int pagerPosition) {
        int size = indicator.getChildCount();
        if (size == 0) {
            return;
        }
        int selected = pagerPosition % size;
        for (int i = 0; i < size; i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i);
            if (i == selected) {
                dot.setImageDrawable(indicatorSelectDrawable != null ? indicatorSelectDrawable : defaultDot(0xFF333333));
            } else {
                dot.setImageDrawable(indicatorUnSelectDrawable != null ? indicatorUnSelectDrawable : defaultDot(0xFFCCCCCC));
            }
        }
    }

    private Drawable defaultDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(dp(6), dp(6));
        return dot;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private static class BannerPager extends ViewPager {

        boolean useGesture = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return useGesture && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return useGesture && super.onTouchEvent(ev);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = list.size();
            return size > 1 ? size * ROUNDS : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int pagerPosition) {
            final int position = pagerPosition % list.size();
            final Object data = list.get(position);
            View page = null;
            for (int i = 0; i < items.size(); i++) {
                final BannerItem<Object> item = (BannerItem<Object>) items.get(i);
                if (item.isItemType(data, position, i)) {
                    final int viewType = i;
                    page = LayoutInflater.from(container.getContext()).inflate(item.getItemLayoutId(), container, false);
                    item.bindData(new BannerHolder(page), data, position, viewType);
                    page.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.onItemClick(data, position, viewType);
                        }
                    });
                    break;
                }
            }
            if (page == null) {
                // No item takes this entry: an empty page keeps the positions in step.
                page = new View(container.getContext());
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
