/*
 * Shows the splash screen for a timed countdown, then moves on to the welcome screen on first
 * launch or to the home screen afterwards. initView reads the advert file name and jump URL that
 * HomeActivity cached and picks a 2 or 3 second wait. initViewAfter sends the init request that
 * stores session and encryption values, and initData shows the cached advert or a default image.
 * The countdown ending, the skip label and an advert tap all go through jumpMainActivity, which
 * lets only the first of them navigate.
 */
package com.lorrinor.mmtm.module.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.androidtools.SPUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.lorrinor.mmtm.AppXml;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.home.request.InitRequest;
import com.lorrinor.mmtm.module.home.response.InitRes;
import com.lorrinor.mmtm.module.my.activity.WebViewActivity;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.TimeCountDown;

public class SplashActivity extends BaseActivity {

    /**
     * Both values are in milliseconds. initView resets waitTime, and waitTime divided by interval
     * gives the countdown's number of seconds.
     */
    long waitTime = 3000, interval = 1000;
    TextView tvExit;
    private ImageView ivSplashAdvert;
    private String path, jump;
    private boolean jumpFlag;
    private TimeCountDown timeCountDown;

    @Override
    protected int getContentView() {
        return R.layout.splash_act;
    }

    @Override
    protected void initView() {
        ivSplashAdvert = findViewById(R.id.ivSplashAdvert);
        tvExit = findViewById(R.id.tvExit, true);
        path = SPUtils.getString("advertPath", "");
        jump = SPUtils.getString("advertJumpUrl", "");
        if (TextUtils.isEmpty(path)) {
            waitTime = 2000;
        } else {
            waitTime = 3000;
        }

        if (timeCountDown == null) {
            timeCountDown = new TimeCountDown();
        }

        // Counts down waitTime in seconds (2 without an advert, 3 with one), updating the skip
        // label each second, then navigates.
        timeCountDown.start((int) (waitTime / interval), new TimeCountDown.TimeCallback() {
            @Override
            public void onNext(int second) {
                tvExit.setText("跳过" + second + "s");
            }

            @Override
            public void onComplete() {
                tvExit.setText("跳过0s");
                jumpMainActivity();
            }
        });
    }

    @Override
    protected void initViewAfter() {
        // Navigation does not wait for this request, because the countdown runs on its own. A null
        // result stores nothing and shows a message instead.
        Api.request0(ActionId.a1000, new InitRequest(this), new MyCallBack<InitRes>(this) {
            @Override
            public void onSuccess(InitRes result, int code, String msg) {
                if (result != null) {
                    SPUtils.setPrefString(AppXml.SP_SESSION, result.getSession_id());
                    SPUtils.setPrefString(AppXml.SP_ENCRYPT_KEY, result.getKey());
                    SPUtils.setPrefString(AppXml.SP_ENCRYPT_IV, result.getIv());
                } else {
                    showMsg("初始化异常,请联系客服人员");
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(path)) {
            // Loads the PNG that HomeActivity saved in the cache directory under the stored file
            // name.
            GlideUtils.into(mContext, mContext.getCacheDir().getAbsolutePath() + "/" + path, ivSplashAdvert);
            ivSplashAdvert.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    String advertId = SPUtils.getString("advertId", "");
                    String url = SPUtils.getString("advertUrl", "");
                    String title = SPUtils.getString("advertTitle", "");
                    String content = SPUtils.getString("advertContent", "");
                    // The advert id and image URL go only to the tap event. The page opened is the
                    // stored jump URL.
                    TJ.onEvent(SplashActivity.this, "a0001", advertId, url);
                    // Navigation comes first, so the web view is started above the screen that
                    // jumpMainActivity opens, even though the splash is already finishing.
                    jumpMainActivity();
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.setAction(mContext.getClass().getSimpleName());
                    intent.putExtra(WebViewActivity.intent_url, jump);
                    intent.putExtra(WebViewActivity.intent_title, title);
                    intent.putExtra(WebViewActivity.intent_content, content);
                    startActivity(intent);
                }
            });
        } else {//加载默认闪屏
            Glide.with(this).load(R.drawable.splash_top).into(ivSplashAdvert);
        }
    }

    private synchronized void jumpMainActivity() {
        // The flag is checked under the method's lock, so only the first caller starts the next
        // screen and finishes; later calls from the timer, the skip label or the advert do
        // nothing. firstInto defaults to true, so the first launch goes to WelcomeActivity and
        // clears the flag.
        if (!jumpFlag) {
            jumpFlag = true;
            if (SPUtils.getBoolean(AppXml.firstInto, true)) {
                SPUtils.setPrefBoolean(AppXml.firstInto, false);
                STActivity(WelcomeActivity.class);
            } else {
                STActivity(HomeActivity.class);
            }
            finish();
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.tvExit) {
            TJ.onEvent(this, "a0002");
            jumpMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        TimeCountDown.onDestroy(timeCountDown);
        super.onDestroy();
    }

}
