/*
 * A FrameLayout that stacks its children vertically and acts as a nested-scrolling parent,
 * scrolling itself between two inner RecyclerViews. onLayout places the children top to bottom and
 * computes the scroll range, and scrollTo clamps every scroll to that range. onNestedPreScroll and
 * onNestedScroll take scroll distance before and after a child scrolls. The two lists are found in
 * onWindowFocusChanged by walking a fixed child hierarchy, so the edge checks return false until
 * the window first gains focus.
 */
package com.lorrinor.mmtm.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyNestedView extends FrameLayout implements NestedScrollingParent2 {

    /**
     * Both lists are assigned in onWindowFocusChanged. While they are null, the matching edge
     * checks return false.
     */
    RecyclerView view1;
    RecyclerView view2;
    /**
     * When true, forward scrolls move this container without waiting for the first list to reach
     * its bottom.
     */
    boolean isHiddenFirstList;
    private NestedScrollingParentHelper helper;
    /**
     * Recomputed on every layout. For example, children of 800, 600 and 1200 px in a 1000 px view
     * give 1600.
     */
    private int canScrollHeight;

    /**
     * The helper is created lazily on first use.
     */
    public NestedScrollingParentHelper getHelper() {
        if (helper == null)
            helper = new NestedScrollingParentHelper(this);
        return helper;
    }

    public MyNestedView(Context context) {
        super(context);
    }

    public MyNestedView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE)
                continue;
            // Each visible child is measured with the parent's own specs, and the heights are
            // summed for the non-exact case.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            total += child.getMeasuredHeight();
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        // With an exact height the view keeps that height, so children can extend below it and be
        // scrolled into view; otherwise it wraps their total height.
        if (hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), total);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        canScrollHeight = 0;
        int currentBottom = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE)
                continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int nextBottom = currentBottom + childHeight;
            // Each child starts where the previous one ended, at x 0 with its measured width.
            child.layout(0, currentBottom, childWidth, nextBottom);
            canScrollHeight += childHeight;
            currentBottom = nextBottom;

        }
        // Scroll range is total child height minus own height; it is negative when the children
        // fit, and scrollTo then clamps to 0.
        canScrollHeight -= getMeasuredHeight();
    }

    /**
     * 是否可以滑动
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls are accepted; horizontal ones stay with the child.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        getHelper().onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        getHelper().onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // On a forward scroll, the container takes the whole delta while it has range left. It
        // does so only once the first list has reached its bottom or is marked hidden; otherwise
        // the list scrolls itself.
        if (dy > 0) {
            if (firstViewIsBottom() || isHiddenFirstList) {
                if (getScrollY() < getCanScrollHeight()) {
                    scrollBy(0, dy);
                    if (consumed != null) {
                        consumed[1] = dy;
                    }
                }
            }
        } else if (dy < 0) {
            // On a backward scroll, while the container sits between 0 and the end of its range,
            // it takes the delta before the child.
            if (getScrollY() > 0) {
                if (getScrollY() < getCanScrollHeight()) {
                    scrollBy(0, dy);
                    if (consumed != null) {
                        consumed[1] = dy;
                    }
                } else {
                    // At the end of the range, the container moves back only when the second list
                    // is at both its top and its bottom, meaning it has nothing to scroll.
                    // Otherwise the second list scrolls first.
                    if (secondViewIsBottom()) {
                        if (secondViewIsTop()) {
                            scrollBy(0, dy);
                            if (consumed != null) {
                                consumed[1] = dy;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Backward distance a child could not use, such as when the first list is already at its
        // top, moves the container back.
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }


    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy, is clamped to 0 through getCanScrollHeight; the zero
        // clamp comes last, so a negative range (children that fit) still scrolls to 0.
        if (y > getCanScrollHeight()) {
            y = getCanScrollHeight();
        }
        if (y < 0)
            y = 0;
        super.scrollTo(x, y);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves flings to the child.
        return false;
    }

    public void setHiddenFirstList(boolean hidden) {
        isHiddenFirstList = hidden;
    }

    public boolean firstViewIsTop() {
        if (view1 == null)
            return false;
        return !view1.canScrollVertically(-1);
    }

    public boolean firstViewIsBottom() {
        if (view1 == null)
            return false;
        return !view1.canScrollVertically(1);
    }

    public boolean secondViewIsTop() {
        if (view2 == null)
            return false;
        return !view2.canScrollVertically(-1);
    }

    public boolean secondViewIsBottom() {
        if (view2 == null)
            return false;
        return !view2.canScrollVertically(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // The first list is child 0 → its child 0 → its child 1 → its child 0, and the second
            // list is child 2 → its child 0. This assumes exactly that layout shape.
            ViewGroup group1 = (ViewGroup) getChildAt(0);
            ViewGroup linearLayout1 = (ViewGroup) group1.getChildAt(0);
            ViewGroup nestedScrollView1 = (ViewGroup) linearLayout1.getChildAt(1);
            this.view1 = (RecyclerView) nestedScrollView1.getChildAt(0);
            ViewGroup group = (ViewGroup) getChildAt(2);
            this.view2 = (RecyclerView) group.getChildAt(0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    public int getCanScrollHeight() {
        return canScrollHeight;
    }
}
