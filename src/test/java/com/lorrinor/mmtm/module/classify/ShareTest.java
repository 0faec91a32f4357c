/*
 * Drives the in-app web page and its share dialog under Robolectric against a local HTTP server
 * that setUp starts and tearDown stops. bannerPage builds a page from intent extras after home has
 * stored the app icon, webView digs the WebView out of the layout, and openShare taps the title
 * bar's right button to raise the share dialog. The share helpers record the last share in static
 * fields (lastWebHelper, lastMessage, testInstalled), and tearDown resets them so one test's share
 * never shows up in another test's asserts.
 */
package com.lorrinor.mmtm.module.classify;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.androidtools.SPUtils;
import com.lorrinor.mmtm.AppXml;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.dialog.ShareDialog;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.home.activity.SplashActivity;
import com.lorrinor.mmtm.module.my.activity.WebViewActivity;
import com.sdklibrary.base.qq.share.MyQQShare;
import com.sdklibrary.base.wx.share.MyWXShare;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The web page and the share dialog against the server stand-in and the share
 * stand-ins, which count as not installed and answer cancelled unless a test sets otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * The page address every banner test loads; it points at the local server's port, so the
     * server must be up before any activity is built.
     */
    private static final String URL = "http://127.0.0.1:18080/h5/new-arrivals.html";

    @Before
    public void setUp() throws Exception {
        // Started before each test so the requests that home, the page and goods detail make
        // during setup get answers.
        ShopRun.startServer();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
        // The share helpers keep their last request in static fields that outlive the test
        // instance; clearing them keeps the assertNull checks in later tests meaningful.
        MyQQShare.lastWebHelper = null;
        MyWXShare.lastWebHelper = null;
        // Back to the default, where WeChat counts as not installed.
        MyWXShare.testInstalled = false;
        WbShareHandler.lastMessage = null;
    }

    /** A banner's web page loads its URL under its title; its share button opens the share dialog. */
    @Test
    public void webPageLoadsAndShares() throws Exception {
        WebViewActivity web = bannerPage();
        // The title bar shows the intent_title extra.
        assertEquals("每日上新", ((TextView) web.findViewById(R.id.appTvTitle)).getText().toString());
        // The WebView must have been handed exactly the intent_url extra.
        assertEquals(URL, Shadows.shadowOf(webView(web)).getLastLoadedUrl());
        ShopRun.screenshot(web, "browse-25-webpage");
        // the page asks for a share through its script bridge, which calls in on its own thread
        WebViewActivity.AndroidInterfaceWeb bridge =
                (WebViewActivity.AndroidInterfaceWeb) Shadows.shadowOf(webView(web)).getJavascriptInterface("JsInteraction");
        // The bridge is called off the main thread, as a page script would call it; join and then
        // settle let the activity post the dialog to the main looper before it is checked.
        Thread page = new Thread(() -> bridge.webUseAppShare("每日上新", "每日上新 惊喜不断", "", URL));
        page.start();
        page.join();
        ShopRun.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the title-bar path below is checked on a dialog of its own rather than
        // finding this one.
        ShadowDialog.getLatestDialog().dismiss();
        Dialog dialog = openShare(web);
        assertTrue(dialog.isShowing());
    }

    /** The cached splash advert opens its page above home, with no share button. */
    @Test
    public void splashAdvertOpensAboveHome() {
        SPUtils.setPrefBoolean(AppXml.firstInto, false); // a later run, past the welcome pages
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Home downloads the advert and stores its cached file name under advertPath; the splash
        // has a tappable advert only once that key is set.
        ShopRun.idleUntil(() -> !SPUtils.getString("advertPath", "").isEmpty());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.ivSplashAdvert).performClick();
        WebViewActivity web = ShopRun.next(splash, WebViewActivity.class); // the last one started
        // With the web page already taken by ShopRun.next, the other activity the splash started
        // is home, which lies beneath the page.
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/advert-1.html", Shadows.shadowOf(webView(web)).getLastLoadedUrl());
        // Opened from the advert, the page keeps its share button hidden, unlike a banner page.
        assertFalse(web.findViewById(R.id.appIbRight).getVisibility() == View.VISIBLE);
    }

    /** Each target gets the title, text, URL and image; not installed and cancelled are told; copy link. */
    @Test
    public void shareTargetsGetWhatThePageHands() throws Exception {
        WebViewActivity web = bannerPage();
        Dialog dialog = openShare(web);
        ShopRun.screenshot(web, "browse-26-share");
        // Target views are looked up in the dialog's decor view because the dialog is not part of
        // the activity's view tree.
        View root = dialog.getWindow().getDecorView();
        root.findViewById(R.id.tvShareQQ).performClick();
        // With no QQ package installed, the QQ target only shows a toast and never reaches the
        // share helper, as the nulls below confirm.
        assertEquals("请安装手机QQ之后再试", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.tvShareWx).performClick();
        assertEquals("请安装微信之后再试", ShadowToast.getTextOfLatestToast());
        assertNull(MyQQShare.lastWebHelper);
        assertNull(MyWXShare.lastWebHelper);

        // Installing a package named com.tencent.mobileqq in the shadow package manager is what
        // makes the QQ target count as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        Shadows.shadowOf(web.getPackageManager()).installPackage(qq);
        // Moves the clock 800 ms past the last tap before tapping again, the same gap openShare
        // leaves.
        ShopRun.advance(800);
        root.findViewById(R.id.tvShareQQ).performClick();
        ShopRun.settle();
        assertEquals("每日上新", MyQQShare.lastWebHelper.getTitle());
        assertEquals("每日上新 惊喜不断", MyQQShare.lastWebHelper.getDescription());
        assertEquals(URL, MyQQShare.lastWebHelper.getUrl());
        // The image handed to QQ is the app icon URL that home stored under appIcon, which
        // bannerPage waited for.
        assertEquals(SPUtils.getString("appIcon", ""), MyQQShare.lastWebHelper.getImagePath());
        // The QQ helper answers cancelled unless told otherwise, so the activity shows the cancel
        // toast.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        // Marks WeChat as installed; each target from here on gets a newly opened dialog.
        MyWXShare.testInstalled = true;
        dialog = openShare(web);
        dialog.getWindow().getDecorView().findViewById(R.id.tvShareCircle).performClick();
        // The WeChat share is prepared asynchronously, so the test waits until the helper records
        // it.
        ShopRun.idleUntil(() -> MyWXShare.lastWebHelper != null);
        // The circle target passes scene 1 and hands over a bitmap rather than an image path.
        assertEquals(1, MyWXShare.lastWebHelper.getScene());
        assertEquals(URL, MyWXShare.lastWebHelper.getUrl());
        assertEquals("每日上新", MyWXShare.lastWebHelper.getTitle());
        assertNotNull(MyWXShare.lastWebHelper.getBitmap());

        dialog = openShare(web);
        dialog.getWindow().getDecorView().findViewById(R.id.tvShareSina).performClick();
        // The Weibo message is also built asynchronously; its text is the page title and its web
        // object carries the page URL.
        ShopRun.idleUntil(() -> WbShareHandler.lastMessage != null);
        assertEquals("每日上新", WbShareHandler.lastMessage.textObject.text);
        assertEquals(URL, ((WebpageObject) WbShareHandler.lastMessage.mediaObject).actionUrl);
        assertNull(WbShareHandler.lastMessage.imageObject); // Weibo is not installed

        dialog = openShare(web);
        dialog.getWindow().getDecorView().findViewById(R.id.tvShareCopy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Besides writing the clip, the copy target closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** A goods is shared with its title, page and the poster the server built for it (1011). */
    @Test
    public void goodsSharesItsPoster() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // Goods 105 is opened with empty second and third arguments; its title, page and poster
        // all come from the server's answer.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent()
                .putExtra("intent_goods_bean", GoodsIntentBean.get("105", "", ""))).setup().get();
        ShopRun.settle();
        // The detail screen's right title button opens the same share dialog as the web page.
        detail.findViewById(R.id.appIbRight).performClick();
        ShopRun.settle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tvShareQQ).performClick();
        ShopRun.settle();
        assertEquals("智利车厘子 JJ级 2斤装", MyQQShare.lastWebHelper.getTitle());
        assertEquals("http://127.0.0.1:18080/h5/goods-105.html", MyQQShare.lastWebHelper.getUrl());
        // Only the file name is checked, because the poster is saved at a path the app chooses.
        assertTrue(MyQQShare.lastWebHelper.getImagePath().endsWith("goods_105_1.png"));
    }

    /** A web page as a home banner opens it (BannerVM). */
    private static WebViewActivity bannerPage() {
        // Home is set up first so that it stores appIcon, the image the share dialog later hands
        // to QQ.
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShopRun.idleUntil(() -> !SPUtils.getString("appIcon", "").isEmpty());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("intent_content", "每日上新 惊喜不断").putExtra("intent_title", "每日上新")
                .putExtra("intent_url", URL)).setup().get();
        ShopRun.settle();
        return web;
    }

    /**
     * Moves the clock 800 ms on before tapping the share button, so taps within one test are
     * spaced apart, and settles so the dialog is showing before the latest dialog is returned.
     */
    private static Dialog openShare(WebViewActivity web) {
        ShopRun.advance(800);
        web.findViewById(R.id.appIbRight).performClick();
        ShopRun.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static WebView webView(WebViewActivity web) {
        // The WebView has no id of its own: it is the first child of the first child of llWebView,
        // so any change to that container's nesting breaks this lookup.
        ViewGroup frame = (ViewGroup) ((ViewGroup) web.findViewById(R.id.llWebView)).getChildAt(0);
        return (WebView) frame.getChildAt(0);
    }
}
