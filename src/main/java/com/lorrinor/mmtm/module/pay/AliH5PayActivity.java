package com.lorrinor.mmtm.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;

/**
 * 支付宝H5支付: loads the pay page of the extra "url" and lets the Alipay SDK intercept it. Returns
 * RESULT_OK with the Alipay result code in the extra "resultCode" ("9000" paid, "4000" failed,
 * "6001" cancelled); leaving the screen before the SDK answers is "6001".
 */
public class AliH5PayActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getContentView() {
        setAppTitle(getString(R.string.title_ali_pay));
        return R.layout.act_ali_h5_pay;
    }

    @Override
    protected void initView() {
        // The callers read resultCode without a null check: every way out has one.
        setPayResult("6001");
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other schemes are not web pages; an http(s) page the SDK does not take over
                // loads here.
                return !url.startsWith("http") || payIntercepted(url);
            }
        });
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // When the SDK takes the first url over, the WebView never loads it and the SDK's callback
        // closes the screen.
        if (!payIntercepted(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Hands the url to the Alipay SDK; when it takes the payment over (true), its result closes
     * this screen.
     */
    private boolean payIntercepted(String url) {
        // A new PayTask for each url checked, both for the first url and for every http(s) page
        // the WebView opens.
        return new PayTask(this).payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // Called on the SDK's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty code keeps the preset "6001", so the caller still sees a
                        // cancel.
                        if (!TextUtils.isEmpty(result.getResultCode())) {
                            setPayResult(result.getResultCode());
                        }
                        // The screen closes after every callback, whatever the code.
                        finish();
                    }
                });
            }
        });
    }

    private void setPayResult(String resultCode) {
        // Each call replaces the whole result; the last one before finish is what the caller gets.
        Intent data = new Intent();
        data.putExtra("resultCode", resultCode);
        setResult(Activity.RESULT_OK, data);
    }
}
