/*
 * Shows a web page in an AgentWeb view that fills the llWebView container, using the URL, title
 * and share text passed in as intent extras, and lets page script call back into the app through a
 * JavaScript object named JsInteraction. Both the page's share call and the title bar's share
 * button use one ShareDialog field. That field is created lazily, and onActivityResult forwards
 * results to it. The pause, resume and destroy callbacks are passed to AgentWeb's life cycle
 * before the superclass handles them. Settings, a permission interceptor, a chrome client and a
 * view client are defined alongside as members.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.github.androidtools.SPUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.dialog.ShareDialog;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.activity.SplashActivity;
import com.lorrinor.mmtm.utils.TJ;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {

    /**
     * Read once from the intent in initView. url is the page that gets loaded, and together with
     * title and content it is what the title-bar share offers.
     */
    private String url;
    private String title;
    private String content;
    /**
     * url_key only decides what getUrl returns: null or empty gives the fixed home URL, and any
     * other value gives an empty string.
     */
    private String url_key;

    /**
     * Extra keys a caller uses to pass the page URL, title, share text and url_key to this screen.
     */
    public final static String intent_url = "intent_url";
    public final static String intent_title = "intent_title";
    public final static String intent_content = "intent_content";
    public final static String URL_KEY = "url_key";

    LinearLayout llWebView;
    protected AgentWeb mAgentWeb;
    /**
     * Created on the first share from either the page or the title bar and reused after that. It
     * is a field so that onActivityResult can reach it.
     */
    private ShareDialog shareDialog;

    @Override
    protected int getContentView() {
        return R.layout.webview_act;
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initView() {
        // The share button is added unless the action equals, ignoring case, the simple class name
        // of RegisterActivity or SplashActivity. A null action fails both checks, so it still gets
        // the button.
        String action = getIntent().getAction();
        if (!RegisterActivity.class.getSimpleName().equalsIgnoreCase(action) && !SplashActivity.class.getSimpleName().equalsIgnoreCase(action)) {
            setAppRightImg(R.drawable.goods_detail_share);
        }

        llWebView = findViewById(R.id.llWebView);

        Intent intent = getIntent();
        // Without an intent the four fields stay null, and url is passed to go() unchanged.
        if (intent != null) {
            url = intent.getStringExtra(intent_url);
            title = intent.getStringExtra(intent_title);
            content = intent.getStringExtra(intent_content);
            url_key = intent.getStringExtra(URL_KEY);
            setAppTitle(title);
        }
        // Builds the AgentWeb inside llWebView, matching its size in both directions, with the
        // default progress indicator, and starts loading url at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        // Registered after the AgentWeb exists. Page script reaches the @JavascriptInterface
        // methods below under the name JsInteraction.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("JsInteraction", new AndroidInterfaceWeb(mAgentWeb, this));

    }

    public class AndroidInterfaceWeb {

        private AgentWeb agent;
        private Context context;

        public AndroidInterfaceWeb(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        @JavascriptInterface
        public void webUseAppShare(String title, String share_content, String image, String url) {
            Log.i("=====", "=====#" + title);
            Log.i("=====", "=====#" + share_content);
            Log.i("=====", "=====#" + image);
            Log.i("=====", "=====#" + url);
            // The page calls in on the bridge's own thread; the dialog is built and shown on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(mContext);
                        shareDialog.setShareType(ShareDialog.type_goods);
                        shareDialog.setListener(new ShareDialog.ShareResultListener() {

                            @Override
                            public void onSuccess(ShareDialog.ShareResultListener.ShareHolder holder) {
                            }

                            @Override
                            public void onCancel(ShareDialog.ShareResultListener.ShareHolder holder) {
                            }

                            @Override
                            public void onFail(ShareDialog.ShareResultListener.ShareHolder holder) {
                            }
                        });
                    }
                    // Both share paths call initView before setShareData on every share.
                    shareDialog.initView(mContext);
                    shareDialog.setShareData(title, share_content, image, url);
                    shareDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void jumpProductDetails(String goods_img, String goods_id, String sort_id, String shop_id, String brand_id) {
            TJ.onEvent(mContext, "g0019", goods_id);
            Intent intent = new Intent();
            intent.putExtra(GoodsDetailActivity.intent_goods_bean, GoodsIntentBean.get(goods_id, sort_id, shop_id));
            STActivity(intent, GoodsDetailActivity.class);
        }

        @JavascriptInterface
        public void back() {

        }

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Only the title bar's right image button, added in initView, opens the share dialog.
        if (v.getId() == R.id.appIbRight) {
            shareActive();
        }
    }

    /**
     * Shares the page using the intent's title, content and url, plus the app icon value saved in
     * preferences under appIcon (empty if none is saved). The listener is replaced on every call:
     * success logs one event, and both cancel and failure log another through shareFail.
     */
    private void shareActive() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(mContext);
            shareDialog.setShareType(ShareDialog.type_goods);
        }
        shareDialog.setListener(new ShareDialog.ShareResultListener() {

            @Override
            public void onSuccess(ShareDialog.ShareResultListener.ShareHolder holder) {
                TJ.onEvent(mContext, "n0001");
            }

            @Override
            public void onCancel(ShareDialog.ShareResultListener.ShareHolder holder) {
                shareFail(holder);
            }

            @Override
            public void onFail(ShareDialog.ShareResultListener.ShareHolder holder) {
                shareFail(holder);
            }

            private void shareFail(ShareDialog.ShareResultListener.ShareHolder holder) {
                TJ.onEvent(mContext, "n0002");
            }
        });
        shareDialog.initView(mContext);
        String share_icon = SPUtils.getString("appIcon", "");
        shareDialog.setShareData(title, content, share_icon, url);
        shareDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only once a share has created the dialog. Before that, only the superclass
        // handles results.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns a new AbsAgentWebSettings subclass that just keeps the AgentWeb it gets bound to.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

        };
    }

    /**
     * Compared with each started page's URL in onPageStarted and written to the log there.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url_key) ? "http://www.baidu.com/" : "";
    }

    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        // Returns false for every URL, permission set and action.
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    protected WebViewClient mWebViewClient = new WebViewClient() {

        // Keyed by URL. A page that loads again overwrites its earlier start time, and entries are
        // never removed.
        private HashMap<String, Long> timer = new HashMap<>();//开始加载时间

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From Lollipop on, the request's URL is turned into a string and handed to the string
            // overload, so both overloads follow one rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return shouldOverrideUrlLoading(view, request.getUrl() + "");
            } else
                return super.shouldOverrideUrlLoading(view, request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return url.startsWith("intent://") && url.contains("com.youku.phone");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("wjj", "mUrl:" + url + " onPageStarted" + "  target:" + getUrl());
            timer.put(url, System.currentTimeMillis());
            url.equals(getUrl());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished URL with no recorded start is not logged. Otherwise the log shows the
            // milliseconds since its onPageStarted.
            if (timer.get(url) != null) {
                Log.i("wjj", "  page mUrl:" + url + "  used time:" + (System.currentTimeMillis() - timer.get(url)));
            }
        }
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    };


    @Override
    protected void onPause() {
        // mAgentWeb stays null until initView sets it. AgentWeb is paused before the activity's
        // own onPause runs, and resumed before its onResume runs.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The web life cycle is destroyed before super.onDestroy, in the same order used for pause
        // and resume.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }


}
