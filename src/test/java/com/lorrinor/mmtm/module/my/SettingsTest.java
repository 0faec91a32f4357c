/*
 * Robolectric UI tests that start ShopRun's server before each test, open HomeActivity's my tab
 * through myTab, and then click through settings, favourites and customer service, asserting on
 * views, toasts and stored state. Each screen opened from home is fetched with ShopRun.next, and
 * ShopRun.settle is called before reading views that are filled in after the screen opens. The
 * settings helper at the end opens a fresh SettingActivity on each call, so the first test can
 * check that a change survives finishing and reopening the screen.
 */
package com.lorrinor.mmtm.module.my;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.github.fastshape.MyRadioButton;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.my.activity.*;
import com.lorrinor.mmtm.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static com.lorrinor.mmtm.module.my.AfterSale.*;
import static org.junit.Assert.*;

/**
 * Favourites, settings and customer service, from the "my" tab of the seed user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * The home screen opened in setUp; every test starts from it and checks it again after the
     * child screens it opened have finished.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Started before myTab so home opens against a running server; tearDown stops it after
        // every test, including one that fails.
        ShopRun.startServer();
        home = myTab();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void notificationSwitchClearCacheAndLogOut() throws Exception {
        SettingActivity settings = settings();
        // The switch starts checked, and one click turns it off.
        SwitchCompat notify = settings.findViewById(R.id.swNotify);
        assertTrue(notify.isChecked());
        click(notify);
        // A 5000-byte file under the cache dir gives tvCacheSize a non-zero size to show, so the
        // clear step below has something to remove.
        File cached = new File(settings.getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        // Finishing and reopening settings checks that the switch state was stored, not just held
        // by the old view.
        settings.finish();

        settings = settings();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.swNotify)).isChecked());
        TextView size = settings.findViewById(R.id.tvCacheSize);
        // The size text doubles as the failure message; any text that does not start with 0
        // passes, so the 5000 bytes may be shown in any unit.
        assertFalse(size.getText().toString(), size.getText().toString().startsWith("0"));
        ShopRun.screenshot(settings, "after-23-settings");
        click(settings.findViewById(R.id.llClearCache));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // The TextView read before the click is read again, so the screen must update it in place
        // to exactly "0 B".
        assertEquals("0 B", size.getText().toString());
        assertFalse(cached.exists());

        // Logging out must finish settings, empty the token and leave home on its first tab.
        click(settings.findViewById(R.id.btExitLogin));
        assertTrue(settings.isFinishing());
        assertEquals("", UserUtils.getToken());
        assertTrue(((MyRadioButton) home.findViewById(R.id.rb_home_tab1)).isChecked());
        ShopRun.screenshot(home, "after-23-logged-out-home");
        click(home.findViewById(R.id.rb_home_tab4));
        // With an empty token the my tab shows the login prompt, and the coupon entry opens
        // LoginActivity.
        assertEquals("登录/注册", ((TextView) home.findViewById(R.id.tvMyName)).getText().toString());
        click(home.findViewById(R.id.llMyCoupon));
        ShopRun.next(home, LoginActivity.class);
    }

    @Test
    public void favouritesReloadWhenChangedElsewhereThenTheEmptyStateLeadsToClassify() throws Exception {
        click(home.findViewById(R.id.llMyCollection));
        MyCollectionActivity collection = ShopRun.next(home, MyCollectionActivity.class);
        ShopRun.settle();
        RecyclerView favourites = collection.findViewById(R.id.rvCollectList);
        // Names in the order they are removed below: the loop takes index 2 - left, which runs 0,
        // 1, 2.
        List<String> names = Arrays.asList("法式碎花连衣裙", "真无线蓝牙耳机 降噪版", "云南冰糖橙 礼盒装");
        assertEquals(3, favourites.getAdapter().getItemCount());
        RecyclerView page = collection.findViewById(R.id.rvCollectGuessYouLike);
        assertTrue(((MyAdapter<?>) page.getAdapter()).getList().size() > 0);
        ShopRun.screenshot(collection, "after-22-favourites");
        row(page, "猜你喜欢");
        page.scrollToPosition(0);

        // left is the count expected after each removal: 2, then 1, then 0. The collection count
        // is read right after toggling on the detail screen, without reopening the collection, so
        // the list must reload when a favourite changes on another screen.
        for (int left = 2; left >= 0; left--) {
            click(row(favourites, names.get(2 - left)));
            GoodsDetailActivity detail = ShopRun.next(collection, GoodsDetailActivity.class);
            ShopRun.settle();
            click(detail.findViewById(R.id.flGoodsDetailAddCollection));
            assertEquals(left, favourites.getAdapter().getItemCount());
        }
        // With nothing left, the empty-state block replaces the list, and its button finishes the
        // collection and switches home to the second tab.
        assertEquals(View.VISIBLE, collection.findViewById(R.id.llCollectEmptyContent).getVisibility());
        assertEquals(View.GONE, favourites.getVisibility());
        ShopRun.screenshot(collection, "after-22-favourites-empty");
        click(collection.findViewById(R.id.tvMyCollectionLookLook));
        assertTrue(collection.isFinishing());
        assertTrue(((MyRadioButton) home.findViewById(R.id.rb_home_tab2)).isChecked());
    }

    @Test
    public void serviceOpensFromMyAndShowsTheContact() throws Exception {
        ServiceActivity service = null;
        // Both entries, llMyService and rlReturn, must open ServiceActivity with the same title
        // and the contact text from resources; the last screen opened is the one captured.
        for (int entry : new int[]{R.id.llMyService, R.id.rlReturn}) {
            click(home.findViewById(entry));
            service = ShopRun.next(home, ServiceActivity.class);
            assertEquals("客服中心", ((TextView) service.findViewById(R.id.appTvTitle)).getText().toString());
            assertEquals(service.getString(R.string.service_contact), ((TextView) service.findViewById(R.id.tvServicePhone)).getText().toString());
        }
        ShopRun.screenshot(service, "after-24-service");
    }

    /**
     * Opens a new SettingActivity from the settings button on home and waits for pending work; a
     * caller that opens it twice finishes the first one itself.
     */
    private SettingActivity settings() {
        click(home.findViewById(R.id.ibMySetting));
        SettingActivity settings = ShopRun.next(home, SettingActivity.class);
        ShopRun.settle();
        return settings;
    }
}
