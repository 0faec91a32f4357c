package com.lorrinor.mmtm;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.androidtools.SPUtils;
import com.github.interbus.InterBus;
import com.github.retrofitutil.NetWorkManager;
import com.lorrinor.mmtm.module.home.activity.SplashActivity;
import com.lorrinor.mmtm.server.MmtmServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;

/**
 * What the tests and the start runner share: the server stand-in on the app's server setting, the main
 * looper idled while the app waits for it, and what a screen shows (its texts and a PNG).
 */
public final class ShopRun {

    private static MmtmServer server;

    private ShopRun() {
    }

    /**
     * A fresh server stand-in, with fresh seed state, on the port of R.string.base_url; the app has launched
     * against it as a user's does: the splash's init (1000) stored the session, key and IV that AES packets need.
     * The screens of the test before are off the app's event bus.
     */
    public static MmtmServer startServer() throws Exception {
        // Order matters: the old server is stopped and the old screens released before new screens
        // are tracked.
        stopServer();
        release();
        track();
        String base = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.base_url);
        // base_url must carry an explicit port; Uri.getPort gives -1 when it has none.
        server = new MmtmServer(android.net.Uri.parse(base).getPort());
        server.start();
        // Must come after the new server starts and before the splash, so the splash's init runs
        // against this server.
        forgetSession(); // an earlier server's session is unknown to this one
        org.robolectric.android.controller.ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class).setup();
        // Times out after 10 s, as in idleUntil, if init never stores the IV.
        idleUntil(() -> !SPUtils.getString("mmtm", AppXml.SP_ENCRYPT_IV, "").isEmpty());
        // The splash is closed, so it stays out of the test that follows.
        splash.pause().stop().destroy();
        return server;
    }

    private static final List<Activity> created = new ArrayList<>();

    /** Notes the screens this test makes (the app's event bus outlives a test; see release). */
    private static void track() {
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Takes the screens and fragments of the test before off the event bus, as their onDestroy would, so this
     * test's events don't reach them: a goods detail left subscribed would answer this one's buy now.
     */
    private static void release() {
        for (Activity activity : created) {
            InterBus.get().unSubscribe(activity);
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    InterBus.get().unSubscribe(fragment);
                }
            }
        }
        // Cleared, so the next release only handles this test's screens.
        created.clear();
    }

    /** Drops the session, key and IV that init (1000) stored, as on a fresh install. */
    public static void forgetSession() {
        for (String key : new String[]{AppXml.SP_SESSION, AppXml.SP_ENCRYPT_KEY, AppXml.SP_ENCRYPT_IV}) SPUtils.removeKey(key);
    }

    public static void stopServer() {
        // Nulled, so a second stop, as in tearDown after a test that stopped the server itself,
        // does nothing.
        if (server != null) server.stop();
        server = null;
    }

    /** The seed data's user (stubs/server/mmtm-server/seed.json). */
    public static final String PHONE = "13800138000", PASSWORD = "123456";

    /** Logs the seed user in through LoginActivity, as a user would; returns the stored token. */
    public static String login() {
        com.lorrinor.mmtm.module.my.activity.LoginActivity login =
                Robolectric.buildActivity(com.lorrinor.mmtm.module.my.activity.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etPhone)).setText(PHONE);
        ((TextView) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.btLogin).performClick();
        // LoginActivity finishing marks a successful login. A failed one ends in the 10 s timeout.
        idleUntil(() -> login.isFinishing());
        return com.lorrinor.mmtm.utils.UserUtils.getToken();
    }

    /** Runs the main looper, with real time passing for the server's answers, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) {
        // The deadline is wall-clock time, because the server answers in real time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                // idle() runs only the tasks due now and leaves the looper clock where it is. The
                // sleep gives the server and network threads time to answer.
                Shadows.shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets the app's requests come back: idles the looper until no request is on its way and nothing has
     * arrived for a while. A slow answer (a busy machine) keeps it waiting, so it cannot land in a later step.
     */
    public static void settle() {
        ShadowLooper looper = Shadows.shadowOf(getMainLooper());
        // quiet counts turns in a row with an idle looper and no request out; any busy turn resets
        // it to 0. 30 turns of about 10 ms make roughly 300 ms of quiet. There is no overall
        // deadline.
        for (int quiet = 0; quiet < 30; ) {
            quiet = looper.isIdle() && pending() == 0 ? quiet + 1 : 0;
            looper.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * As settle(), with frames running (the clock moves on 16 ms a turn): layout passes, and Glide sizing its
     * targets and starting their loads.
     */
    public static void frames() {
        ShadowLooper looper = Shadows.shadowOf(getMainLooper());
        // 15 quiet turns, each moving the clock 16 ms (at least 240 ms of looper time) and
        // sleeping 20 ms of real time.
        for (int quiet = 0; quiet < 15; ) {
            quiet = looper.isIdle() && pending() == 0 ? quiet + 1 : 0;
            looper.idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's requests sent or queued and not yet answered. */
    private static int pending() {
        // Counts only the calls of the general string client; the cast needs its callFactory to be
        // an OkHttpClient.
        Dispatcher requests = ((OkHttpClient) NetWorkManager.getGeneralStringClient().callFactory()).dispatcher();
        return requests.runningCallsCount() + requests.queuedCallsCount();
    }

    /** Moves the main looper's clock on, as time passing on the device. */
    public static void advance(long millis) {
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the shown TextViews of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are INVISIBLE or GONE are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * Draws the screen's decor view into target/screens/NAME.png, its images loaded (the clock moves on ~0.5 s).
     * Views outside the Robolectric window get no images: give the class @Config(qualifiers = "w720dp-h1280dp").
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Matches the 720x1280 window of @Config(qualifiers = "w720dp-h1280dp").
        int width = 720, height = 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Glide sizes its targets when a frame runs and fades images in over 300 ms from their first draw: lay out,
        // run frames while the images load, draw once to start the fades, move the clock past them, draw the picture.
        for (int pass = 0; pass < 2; pass++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            if (pass == 0) {
                frames();
                decor.draw(new Canvas(bitmap));
                advance(300);
            }
        }
        // Erased to transparent, so nothing of the draw taken mid-fade is left under the final
        // picture.
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The activity the app started last from the given one, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent: a second call gives the one started after
        // it, or null.
        android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        // Built from the started intent, so the screen gets the extras the app put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
