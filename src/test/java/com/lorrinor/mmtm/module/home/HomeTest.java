/*
 * Runs HomeActivity under Robolectric against the local server that each test starts and tearDown
 * stops. The long first test walks the home list section by section, using scrollTo to lay out
 * each adapter position. It then logs in through LoginActivity and brings home back to check the
 * unread badge and the flash-sale reminder, and finally the coupon popup on a later start. Other
 * tests check when the update dialog appears, that a recreate keeps the home goods, and that tab
 * switches show one fragment at a time. Helpers find a showing dialog by type, gather texts
 * recursively and pick out the four tab fragments.
 */
package com.lorrinor.mmtm.module.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.github.androidtools.SPUtils;
import com.github.mydialog.MyDialog;
import com.github.mydialog.TheDialog;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.home.fragment.CartFragment;
import com.lorrinor.mmtm.module.home.fragment.ClassifyFragment;
import com.lorrinor.mmtm.module.home.fragment.HomeFragment;
import com.lorrinor.mmtm.module.home.fragment.MyFragment;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.server.MmtmServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab with the server's data, its actions, and the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Base of the image URLs the server hands out; appIcon is expected under it.
     */
    private static final String IMG = "http://127.0.0.1:18080/img/";

    @After
    public void tearDown() {
        // Each test starts its own server, so only the stop is shared.
        ShopRun.stopServer();
    }

    @Test
    public void homeShowsTheServersSectionsPagesOffersTheUpdateAndActsOnceLoggedIn() throws Exception {
        MmtmServer server = ShopRun.startServer();
        // Version code 2 is above the installed code in this test, so the update is offered; the
        // second test shows that an installed 2 gets no dialog.
        server.setLatestVersion(2, "2.0", "限时抢购可设提醒");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.rv_home);
        CustomAdapter<?> goods = (CustomAdapter<?>) list.getAdapter();
        // Waits for both the goods and the cached advert name, since the asserts below read both.
        ShopRun.idleUntil(() -> goods.getList() != null && !goods.getList().isEmpty() && !SPUtils.getString("advertPath", "").isEmpty());
        // Runs layout frames so the list has views before the sections are read.
        ShopRun.frames();
        // The first load holds 15 items; scrolling to the end below adds one more page, to 20.
        assertEquals(15, goods.getList().size());
        assertEquals(IMG + "app_icon.png", SPUtils.getString("appIcon", ""));
        assertEquals("advert_1.png", SPUtils.getString("advertPath", ""));

        // 1003: the server's newer version is offered
        MyDialog upgrade = shown(MyDialog.class);
        assertTrue(texts(upgrade.getWindow().getDecorView()).contains("欢迎体验V2.0版本"));
        // 确定 downloads it from the stand-in; the app refuses the unsigned file, once
        ArrayList<View> sure = new ArrayList<>();
        upgrade.getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        // Reset so the count below covers only the toasts raised by this download.
        ShadowToast.reset();
        sure.get(0).performClick();
        ShopRun.idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        ShopRun.settle();
        // Two toasts in all since the reset, the failure among them, so the failure is reported
        // once and not repeated.
        assertEquals(2, ShadowToast.shownToastCount());

        // 6000: banners (the one in view leads to its goods), category tiles, activity banners
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Only the page whose left edge equals the pager's scroll offset is in view; tapping every
        // child would open several goods.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
        }
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("114", ((GoodsIntentBean) detail.getSerializableExtra("intent_goods_bean")).goodsId);
        // scrollTo lays out a position before reading it, because a row off screen has no view.
        assertTrue(texts(scrollTo(list, 1)).containsAll(Arrays.asList("食品生鲜", "产地直供", "数码家电", "品质生活")));
        assertEquals(3, ((RecyclerView) scrollTo(list, 2).findViewById(R.id.rvHomeSpecialActive)).getAdapter().getItemCount());

        // 6001: the flash sale's time tabs, the running one first
        ViewGroup tabs = scrollTo(list, 3).findViewById(R.id.llHomeTimeLimitBuyProgress);
        assertEquals(4, tabs.getChildCount());
        assertEquals("已开抢", ((TextView) tabs.getChildAt(0).findViewById(R.id.tvTabTimeLimitPrompt)).getText().toString());
        assertEquals("即将开始", ((TextView) tabs.getChildAt(1).findViewById(R.id.tvTabTimeLimitPrompt)).getText().toString());

        // 6002: new goods
        assertEquals("新品首发", ((TextView) scrollTo(list, 4).findViewById(R.id.tvHomeNewGoodsTitle)).getText().toString());

        // 6003: the recommended goods fill their two columns; at their end the next page comes
        assertTrue(scrollTo(list, 6).getWidth() > list.getWidth() / 3);
        // Scrolling to the last item is what triggers the next page load.
        list.scrollToPosition(goods.getItemCount() - 1);
        ShopRun.frames();
        ShopRun.idleUntil(() -> goods.getList().size() > 15);
        assertEquals(20, goods.getList().size());

        // 7000: the message button sends a guest to log in; back on home the badge shows the unread count
        home.findViewById(R.id.ibTopSearchMsg).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Home is paused and stopped while login is in front, as on a device, so the restart and
        // resume below run its return to the front and refresh the badge.
        controller.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.etPhone)).setText(ShopRun.PHONE);
        ((TextView) login.findViewById(R.id.etPassword)).setText(ShopRun.PASSWORD);
        login.findViewById(R.id.btLogin).performClick();
        // Waits until login has finished and the unread count is stored under msgNum, which the
        // badge reads.
        ShopRun.idleUntil(() -> login.isFinishing() && SPUtils.getInt("msgNum", 0) > 0);
        controller.restart().resume();
        TextView badge = home.findViewById(R.id.tvTopSearchMsgCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("" + SPUtils.getInt("msgNum", 0), badge.getText().toString());

        // 6001 + 7004: an upcoming time's goods take a reminder
        tabs = scrollTo(list, 3).findViewById(R.id.llHomeTimeLimitBuyProgress);
        // Child 1 is the upcoming time tab; its goods show the reminder text instead of a buy
        // action.
        tabs.getChildAt(1).performClick();
        // firstBuyButton runs frames on every poll, so the rows rebuilt by the tab switch are laid
        // out before the text is read.
        ShopRun.idleUntil(() -> "提醒我".equals(firstBuyButton(home).getText().toString()));
        firstBuyButton(home).performClick();
        ShopRun.idleUntil(() -> "取消提醒".equals(firstBuyButton(home).getText().toString()));
        assertEquals("设置成功，开抢前将提醒您", ShadowToast.getTextOfLatestToast());

        // 2015, 2014: the next start, logged in, finds the coupon pack untaken and shows its popup; a tap claims it (2012)
        controller.pause().stop().destroy();
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShopRun.idleUntil(() -> shown(TheDialog.class) != null);
        TheDialog pack = shown(TheDialog.class);
        pack.findViewById(R.id.ivGetCouponImg).performClick();
        ShopRun.idleUntil(() -> "领取成功，优惠券已放入您的账户".equals(ShadowToast.getTextOfLatestToast()));
        // Claiming the pack also closes its popup.
        assertFalse(pack.isShowing());
    }

    @Test
    public void theUpdateIsOfferedAboveTheInstalledVersionOnlyAndAFailedDownloadEndsThere() throws Exception {
        MmtmServer server = ShopRun.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Sets the installed version code to 2 in the shadow package manager, so server version 2
        // is not newer and no dialog may appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        server.setLatestVersion(2, "2.0", "限时抢购可设提醒");
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShopRun.settle();
        assertNull(shown(MyDialog.class));

        // Version 3 is above the installed 2, so a new home shows the dialog.
        server.setLatestVersion(3, "3.0", "新版本");
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShopRun.idleUntil(() -> shown(MyDialog.class) != null);
        ArrayList<View> sure = new ArrayList<>();
        shown(MyDialog.class).getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        ShopRun.stopServer(); // the download cannot connect
        ShadowToast.reset();
        sure.get(0).performClick();
        ShopRun.idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        ShopRun.settle();
        // Still two toasts: a failed connection ends in the same single failure report as a
        // refused file.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aRotationBringsTheRetainedHomeTabBackWithItsGoods() throws Exception {
        ShopRun.startServer();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShopRun.settle();
        // recreate destroys and rebuilds the activity; the test passes when the rebuilt home list
        // fills again.
        controller.recreate();
        RecyclerView list = controller.get().findViewById(R.id.rv_home);
        CustomAdapter<?> goods = (CustomAdapter<?>) list.getAdapter();
        ShopRun.idleUntil(() -> goods.getList() != null && !goods.getList().isEmpty());
    }

    @Test
    public void tabsSwitchWithoutAddingAFragmentTwiceAndASecondBackWithinTwoSecondsLeaves() throws Exception {
        ShopRun.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopRun.settle();
        // Each tap is paired with the one fragment that alone must be visible after it; going back
        // to tabs 1 and 3 checks that fragments already added are shown again.
        int[] order = {R.id.rb_home_tab2, R.id.rb_home_tab3, R.id.rb_home_tab4, R.id.rb_home_tab1, R.id.rb_home_tab3, R.id.rb_home_tab1};
        Class<?>[] shownAfter = {ClassifyFragment.class, CartFragment.class, MyFragment.class, HomeFragment.class, CartFragment.class, HomeFragment.class};
        for (int i = 0; i < order.length; i++) {
            home.findViewById(order[i]).performClick();
            ShopRun.settle();
            ShopRun.advance(1000); // past the tab listener's 800 ms debounce
            List<String> shown = new ArrayList<>();
            for (Fragment f : tabFragments(home)) if (!f.isHidden()) shown.add(f.getClass().getSimpleName());
            assertEquals(Collections.singletonList(shownAfter[i].getSimpleName()), shown);
        }
        // Each tab class must appear once: adding a fragment again on a revisit would show up as a
        // duplicate name.
        List<String> added = new ArrayList<>();
        for (Fragment f : tabFragments(home)) added.add(f.getClass().getSimpleName());
        Collections.sort(added);
        assertEquals(Arrays.asList("CartFragment", "ClassifyFragment", "HomeFragment", "MyFragment"), added);

        // The first back only shows a toast; no time passes before the second, so it falls inside
        // the two seconds and finishes the activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static List<Fragment> tabFragments(HomeActivity home) {
        List<Fragment> out = new ArrayList<>();
        // Keeps only the four tab classes and ignores any other fragment the manager lists.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof ClassifyFragment || f instanceof CartFragment || f instanceof MyFragment) out.add(f);
        }
        return out;
    }

    /** Scrolls the home list to a header or row and lays it out. */
    private static View scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShopRun.frames();
        // Returns null when the position has no laid-out view.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static TextView firstBuyButton(HomeActivity home) {
        ShopRun.frames();
        RecyclerView rows = home.findViewById(R.id.rvHomeTimeLimitBuy);
        return rows.getChildAt(0).findViewById(R.id.tvHomeLimitGoodsBuy);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Scans every dialog shown during the test and returns the first of the type that is still
        // showing, or null, so a dismissed dialog of the same type is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return (T) dialog;
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth first: a view's own text comes before the texts of its children.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
