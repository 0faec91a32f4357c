package com.lorrinor.mmtm.module.my;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the after-sale tests share: the "my" tab of a logged-in user, views found by their text, the
 * shown dialog, and a finished screen's result handed back to the screen that started it.
 */
final class AfterSale {

    /**
     * Holds only static helpers, so it is never built.
     */
    private AfterSale() {
    }

    /** The seed user logged in, the home screen started and the "my" tab chosen. */
    static HomeActivity myTab() {
        // Logs in before the home screen is built, so the home screen starts with the seed user
        // already logged in.
        ShopRun.login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopRun.settle();
        // The "my" tab is the fourth tab button.
        home.findViewById(R.id.rb_home_tab4).performClick();
        ShopRun.settle();
        return home;
    }

    /** The texts shown under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, children included, so a hidden root
        // gives an empty list.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Texts are trimmed, and blank ones are left out.
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().length() > 0) {
            out.add(((TextView) root).getText().toString().trim());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The order actions shown under root (a row of the order list, or a detail screen's bar), sorted. */
    static List<String> actions(View root) {
        List<String> out = new ArrayList<>(texts(root));
        // Drops every text that is not an order action and keeps repeated ones, so a row showing
        // an action twice lists it twice.
        out.retainAll(Arrays.asList("取消订单", "立即付款", "联系客服", "查看物流", "确认收货", "评价", "提取卡密"));
        // Sorted so the expected lists need not follow the layout order.
        Collections.sort(out);
        return out;
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is exact on the trimmed text, found depth first, so the earliest view in
        // layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text (or the row or tab around it), after the screen's click debounce, and lets the answers come. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" shown");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        click(view);
    }

    static void click(View view) {
        // A second past the last tap, so the click falls outside the screen's debounce window and
        // is not dropped.
        ShopRun.advance(1000);
        view.performClick();
        ShopRun.settle();
    }

    /** The content of the shown dialog that shows the text. */
    static View dialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Looks at the newest dialog first, and the isShowing check skips listed dialogs that are
        // no longer up.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    /** The row of the list that shows the text, scrolled into view. */
    static View row(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Only laid-out rows are children, so each position is scrolled to and given 100 ms to
            // lay out before the children are searched.
            list.scrollToPosition(p);
            ShopRun.advance(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    /** The list of a page of a ViewPager of fragments. */
    static RecyclerView page(Activity activity, int pagerId, int index, int listId) {
        ViewPager pager = activity.findViewById(pagerId);
        // getView() stays null until the pager has created that page, so the page must have been
        // shown first.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(listId);
    }

    /** Hands the result of the finished screen to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity finished) {
        // A screen that has not called finish has no result to hand back yet.
        if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        ShadowActivity shadow = Shadows.shadowOf(finished);
        // The request is matched by the finished screen's own intent, which the caller started for
        // a result.
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        ShopRun.settle();
    }
}
