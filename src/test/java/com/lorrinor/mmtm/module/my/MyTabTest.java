/*
 * Drives the home screen's fourth tab against a local test server, which is started before and
 * stopped after each test. The test first checks the logged-out labels. It then logs in through
 * the login screen and waits for the tab to show the account's name, balance and order badge
 * counts. Last, it taps every entry on the tab and checks which screen each one starts.
 */
package com.lorrinor.mmtm.module.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.my.activity.AddressListActivity;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.MyCollectionActivity;
import com.lorrinor.mmtm.module.my.activity.MyCouponActivity;
import com.lorrinor.mmtm.module.my.activity.MyMessageTypeActivity;
import com.lorrinor.mmtm.module.my.activity.MyOrderActivity;
import com.lorrinor.mmtm.module.my.activity.MyWalletActivity;
import com.lorrinor.mmtm.module.my.activity.PersonInfoActivity;
import com.lorrinor.mmtm.module.my.activity.ServiceActivity;
import com.lorrinor.mmtm.module.my.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * The "my" tab, logged out and logged in, and where each of its entries leads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {

    @Before
    public void setUp() throws Exception {
        ShopRun.startServer();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void myTab() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ShopRun.settle();
        // Drops the starts queued while the home screen was set up, so each later read of the next
        // started activity returns one that this test's clicks caused.
        Shadows.shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rb_home_tab4).performClick();
        ShopRun.settle();
        // text() returns null for a hidden view, so these checks also require the labels to be
        // visible.
        assertEquals("登录/注册", text(home, R.id.tvMyName));
        assertEquals("-", text(home, R.id.tvMyBalance));
        // While logged out, the avatar leads to LoginActivity; in the loop below, the same view
        // opens PersonInfoActivity.
        LoginTest.click(home, R.id.ivMyHead);
        LoginActivity login = ShopRun.next(home, LoginActivity.class);
        ((TextView) login.findViewById(R.id.etPhone)).setText(ShopRun.PHONE);
        ((TextView) login.findViewById(R.id.etPassword)).setText(ShopRun.PASSWORD);
        LoginTest.click(login, R.id.btLogin);
        // The login screen finishing itself is the sign that the login went through.
        ShopRun.idleUntil(login::isFinishing);

        // The home activity is paused and resumed after login, and the test then polls until the
        // name label shows the account's nickname.
        controller.pause().resume();
        ShopRun.idleUntil(() -> "小麦".equals(text(home, R.id.tvMyName)));
        ShopRun.settle();
        ShopRun.advance(1000); // the avatar fades in
        ShopRun.screenshot(home, "account-my-tab");
        // These numbers are the account's balance and its per-state order counts as the tab shows
        // them.
        assertEquals("¥500.00", text(home, R.id.tvMyBalance));
        assertEquals("1", text(home, R.id.tvWaitPayCount));
        assertEquals("1", text(home, R.id.tvWaitSendCount));
        assertEquals("1", text(home, R.id.tvWaitTakeCount));
        assertEquals("2", text(home, R.id.tvWaitEvaluateCount));

        // entries and screens are parallel arrays: the view at index i must start screens[i], so
        // both need the same length and order. For example, index 3, the balance text, opens
        // MyWalletActivity, just as the wallet row at index 8 does.
        int[] entries = {R.id.ibMySetting, R.id.ibMyMsg, R.id.ivMyHead, R.id.tvMyBalance, R.id.tvMyLookAllOrder,
                R.id.rlWaitPay, R.id.rlWaitEvaluation, R.id.rlReturn, R.id.llMyWallet, R.id.llMyCollection,
                R.id.llMyAddress, R.id.llMyCoupon, R.id.llMyService};
        Class<?>[] screens = {SettingActivity.class, MyMessageTypeActivity.class, PersonInfoActivity.class,
                MyWalletActivity.class, MyOrderActivity.class, MyOrderActivity.class, MyOrderActivity.class,
                ServiceActivity.class, MyWalletActivity.class, MyCollectionActivity.class, AddressListActivity.class,
                MyCouponActivity.class, ServiceActivity.class};
        for (int i = 0; i < entries.length; i++) {
            LoginTest.click(home, entries[i]);
            // Each click is expected to start exactly one screen; if a click starts nothing,
            // started is null and the next line throws.
            Intent started = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the to-evaluate entry is checked for an extra. The default of 0 means a missing
            // extra fails against 4.
            if (entries[i] == R.id.rlWaitEvaluation) assertEquals(4, started.getIntExtra("intent_index", 0));
        }
    }

    /**
     * The cast assumes the id names a TextView; a view that is not VISIBLE yields null rather than
     * its text.
     */
    private static String text(HomeActivity home, int id) {
        View view = home.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }
}
