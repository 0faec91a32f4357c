/*
 * Starts the local MmtmServer through ShopRun, launches SplashActivity with a launcher intent,
 * then moves one screen at a time. Each following screen is built from the intent the one before
 * it started, settled until its requests are answered, then printed and drawn by show. tearDown
 * stops the server after the run.
 */
package com.lorrinor.mmtm;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.home.activity.SplashActivity;
import com.lorrinor.mmtm.module.home.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app as the launcher starts it, against the server stand-in, through
 * splash, welcome and home, printing each screen's texts and writing its PNG to target/screens/.
 * Surefire's default run skips it; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w720dp-h1280dp") // the window the size of the PNGs (720x1280)
public class StartApp {

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void start() throws Exception {
        ShopRun.startServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShopRun.settle();
        show(splash, "1-splash");
        // Each advance moves the main looper's clock on one second and runs whatever falls due in
        // it. The loop prints tvExit's text after each step and ends once the splash finishes
        // itself.
        while (!splash.isFinishing()) {
            ShopRun.advance(1000);
            System.out.println("  countdown: " + ((TextView) splash.findViewById(R.id.tvExit)).getText());
        }
        WelcomeActivity welcome = ShopRun.next(splash, WelcomeActivity.class);
        ShopRun.settle();
        ViewPager pager = welcome.findViewById(R.id.vpWelcomePoint);
        // Pages 0 to 2 are set without animation, so the three PNGs are named 2-welcome-1 to
        // 2-welcome-3.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            ShopRun.settle();
            show(welcome, "2-welcome-" + (page + 1));
        }
        // Clicks every attached page view that has a click listener. next() then asserts that the
        // screen started from welcome is HomeActivity.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
        HomeActivity home = ShopRun.next(welcome, HomeActivity.class);
        ShopRun.settle();
        show(home, "3-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
        // Screens without an appTvTitle view return null here, so the title is printed only when
        // that view exists and has text.
        TextView title = activity.findViewById(R.id.appTvTitle);
        if (title != null && title.getText().length() > 0) System.out.println("  title: " + title.getText());
        String png = ShopRun.screenshot(activity, name).getPath();
        System.out.println("  texts: " + ShopRun.texts(activity));
        System.out.println("  png: " + png);
    }
}
