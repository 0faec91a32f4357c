/*
 * Launches SplashActivity with a launcher intent and follows where it leads, against the local
 * server that tests start and tearDown stops. The first test checks the countdown label, the move
 * to the welcome pages and that the session stored at launch lets the server read later encrypted
 * packets. The second checks skip, the advert that home caches for the next launch, and the name
 * under which it is cached. The welcome test checks that the dots follow the pager and that the
 * last page opens home. next reads the class of the activity that was started, or null.
 */
package com.lorrinor.mmtm.module.home;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.androidtools.SPUtils;
import com.github.retrofitutil.NetWorkManager;
import com.google.gson.JsonParser;
import com.lorrinor.mmtm.AppXml;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.home.activity.SplashActivity;
import com.lorrinor.mmtm.module.home.activity.WelcomeActivity;
import com.lorrinor.mmtm.module.my.activity.WebViewActivity;
import com.lorrinor.mmtm.network.IRequest;
import com.lorrinor.mmtm.network.RequestTest;
import com.lorrinor.mmtm.network.RequestUtils;
import com.lorrinor.mmtm.server.MmtmServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen (countdown, skip, init, cached advert) and the welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    private static SplashActivity launch() {
        // A main action with the launcher category, as a tap on the app's icon sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static String next(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when the activity has started nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchStoresTheSessionThatLaterPacketsCarryCountsDownAndGoesToWelcome() throws Exception {
        MmtmServer server = ShopRun.startServer();
        ShopRun.forgetSession(); // a first install has no session yet
        SplashActivity splash = launch();
        TextView label = splash.findViewById(R.id.tvExit);
        assertEquals("跳过2s", label.getText().toString()); // no cached advert: two seconds
        // Waits until launch has stored the IV in the mmtm preferences before the packet below is
        // built.
        ShopRun.idleUntil(() -> !SPUtils.getString("mmtm", AppXml.SP_ENCRYPT_IV, "").isEmpty());

        // a later AES packet carries the session and is encrypted with its key: the server decodes it
        Map<String, Object> map = new HashMap<>();
        map.put("phone", ShopRun.PHONE);
        map.put("type", "2");
        // Builds packet 1001 from the map; RequestTest.open turns it back into JSON so its fields
        // can be compared.
        RequestBody packet = RequestUtils.getParams1(1001, map);
        assertEquals("{\"phone\":\"" + ShopRun.PHONE + "\",\"type\":\"2\"}", RequestTest.open(packet, 1001, 1));
        String answer = NetWorkManager.getGeneralStringClient().create(IRequest.class).request("v1/", packet).execute().body();
        // The server answering code 1 and recording a code for the phone shows that it decoded the
        // packet.
        assertEquals(1, JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt());
        assertNotNull(server.lastSmsCode(ShopRun.PHONE));

        // One second takes the label from 2s to 1s; the next second ends the countdown and
        // finishes the splash.
        ShopRun.advance(1000);
        assertEquals("跳过1s", label.getText().toString());
        assertFalse(splash.isFinishing());
        ShopRun.advance(1000);
        assertTrue(splash.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), next(splash));
    }

    @Test
    public void skipMovesOnAtOnceAndTheNextLaunchShowsTheCachedAdvertWhoseTapOpensItsPageAboveHome() throws Exception {
        MmtmServer server = ShopRun.startServer();
        SplashActivity first = launch();
        // Skip moves on at once, with no clock advanced.
        first.findViewById(R.id.tvExit).performClick();
        assertTrue(first.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), next(first));

        // home caches the server's advert (6016) for the next launch
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopRun.idleUntil(() -> !SPUtils.getString("advertPath", "").isEmpty());
        // The advert is saved in the cache directory under the name stored in advertPath, and the
        // file is not empty.
        assertTrue(new File(home.getCacheDir(), SPUtils.getString("advertPath", "")).length() > 0);

        SplashActivity again = launch();
        ImageView advert = again.findViewById(R.id.ivSplashAdvert);
        // The cached image is loaded asynchronously, so the test waits for a drawable before
        // tapping.
        ShopRun.idleUntil(() -> advert.getDrawable() != null);
        advert.performClick();
        assertTrue(again.isFinishing());
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/advert-1.html", web.getStringExtra(WebViewActivity.intent_url));
        // Besides the page, the splash started home, which lies beneath it.
        assertEquals(HomeActivity.class.getName(), next(again));

        // an image address with no extension is cached under its last segment
        server.setAdvertImage("advert_2");
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShopRun.idleUntil(() -> "advert_2.png".equals(SPUtils.getString("advertPath", "")));
        assertTrue(new File(home.getCacheDir(), "advert_2.png").length() > 0);
    }

    @Test
    public void welcomeDotFollowsThePageAndTheLastPageOpensHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.vpWelcomePoint);
        LinearLayout dots = welcome.findViewById(R.id.llWelcomePoint);
        assertEquals(3, pager.getAdapter().getCount());
        // The dot for the current page is gray_33 and the others are gray_99.
        assertDark(dots, 0);
        pager.setCurrentItem(1);
        assertDark(dots, 1);
        pager.setCurrentItem(2);
        assertDark(dots, 2);
        ShopRun.advance(1000); // the pager's scroll to the last page ends
        View last = null;
        // The last page's view is the only pager child with a click listener.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
        }
        last.performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(welcome));
    }

    /**
     * Reads each dot's GradientDrawable fill color; there are three dots, one per page.
     */
    private static void assertDark(LinearLayout dots, int page) {
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            int color = ContextCompat.getColor(dots.getContext(), i == page ? R.color.gray_33 : R.color.gray_99);
            assertEquals("dot " + i, color, ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor());
        }
    }
}
