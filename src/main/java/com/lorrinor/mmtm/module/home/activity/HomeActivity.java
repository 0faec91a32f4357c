/*
 * Hosts the app's four bottom tabs and does the start-up work that follows the splash screen.
 * initView binds the tab buttons and installs the Weibo SDK, and initViewAfter adds the home
 * fragment and wires the tab listeners. initData posts a push registration, refreshes the cached
 * splash advert and app icon in preferences, then asks for phone-state and storage permissions.
 * Tab switching keeps one fragment per tab, which is created on first selection and afterwards
 * only shown or hidden, while selectView records the current tab. Bus events can switch tabs,
 * refresh the unread message count or, on logout, clear the login and return to the home tab.
 */
package com.lorrinor.mmtm.module.home.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.androidtools.SPUtils;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyRadioButton;
import com.github.interbus.BusCallback;
import com.github.mydialog.MyDialog;
import com.github.permissions.MyPermission;
import com.github.permissions.PermissionCallback;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.base.ResponseObj;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.module.classify.response.SharedRes;
import com.lorrinor.mmtm.module.home.fragment.CartFragment;
import com.lorrinor.mmtm.module.home.fragment.ClassifyFragment;
import com.lorrinor.mmtm.module.home.fragment.HomeFragment;
import com.lorrinor.mmtm.module.home.fragment.MyFragment;
import com.lorrinor.mmtm.module.home.response.AdvertRes;
import com.lorrinor.mmtm.module.my.response.MsgCountRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.ApiHelper;
import com.lorrinor.mmtm.utils.BitmapUtils;
import com.lorrinor.mmtm.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {
    public static final String action_exit = "action_exit";


    FrameLayout fl_content;
    MyRadioButton rb_home_tab1, rb_home_tab2, rb_home_tab3, rb_home_tab4;

    HomeFragment homeFragment;
    ClassifyFragment classifyFragment;
    CartFragment cartFragment;
    MyFragment myFragment;

    /**
     * The tab button whose fragment is showing. Every select method compares against it first, so
     * choosing the current tab again does nothing, and bus handlers call setChecked on it after
     * switching so the tab bar matches the fragment shown.
     */
    private MyRadioButton selectView;

    @Override
    protected int getContentView() {
        return R.layout.home_act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.start(this);
    }

    @Override
    protected void initView() {
        fl_content = findViewById(R.id.fl_content);
        rb_home_tab1 = findViewById(R.id.rb_home_tab1);
        rb_home_tab2 = findViewById(R.id.rb_home_tab2);
        rb_home_tab3 = findViewById(R.id.rb_home_tab3);
        rb_home_tab4 = findViewById(R.id.rb_home_tab4);
        registerSina();

    }

    /**
     * Registers the Weibo SDK.
     */
    private void registerSina() {
        // The AuthInfo carries the app key, the OAuth redirect address and a comma-separated list
        // of requested scopes, and WbSdk.install registers it with this activity's context.
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, mAuthInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the My tab's fragment, and only once that tab has been
        // opened, because myFragment stays null until selectMy first runs.
        if (myFragment != null)
            myFragment.setResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViewAfter() {
        homeFragment = new HomeFragment();
        // The home fragment must be added directly here: setTabClickListener, called next, marks
        // tab 1 as current, so a later selectHome call would return without adding anything.
        addFragment(R.id.fl_content, homeFragment);
        setTabClickListener();
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // A tab switch made in code does not check the radio button, so each handler that changes
        // tab calls setChecked on the new selectView afterwards.
        setEvent(Event.SelectMy.class, new BusCallback<Event.SelectMy>() {
            @Override
            public void accept(Event.SelectMy myEvent) {
                selectMy();
                selectView.setChecked(true);
            }
        });
        setEvent(LoginStatusEvent.class, new BusCallback<LoginStatusEvent>() {
            @Override
            public void accept(LoginStatusEvent event) {
                // A true status means a login and triggers a fresh unread count. Anything else
                // logs the user out locally and falls back to the home tab.
                if (event.status) {
                    getMsgNum();
                } else {
                    UserUtils.exitLogin();
                    selectHome();
                    selectView.setChecked(true);
                }
            }
        });
        setEvent(Event.LookGoodsEvent.class, new BusCallback<Event.LookGoodsEvent>() {
            @Override
            public void accept(Event.LookGoodsEvent lookGoodsEvent) {
                selectClassify();
                selectView.setChecked(true);
            }
        });

        setEvent(Event.QueryMessageNum.class, new BusCallback<Event.QueryMessageNum>() {
            @Override
            public void accept(Event.QueryMessageNum queryMessageNum) {
                getMsgNum();
            }
        });
    }

    private void getMsgNum() {
        Map<String, Object> map = new HashMap<>();
        map.put("login_token", getToken());
        // Sends action a7000 with the login token and stores the unread count under msgNum. A
        // negative count is stored as 0, so -3 becomes 0 while 5 stays 5, and a null result leaves
        // the old value.
        Api.request0(ActionId.a7000, map, new MyCallBack<MsgCountRes>(mContext) {
            @Override
            public void onSuccess(MsgCountRes result, int code, String msg) {
                if (result != null) {
                    SPUtils.setPrefInt("msgNum", result.getUnread_count() > 0 ? result.getUnread_count() : 0);
                }
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                // Always passes true for noToast, whatever the cause was.
                super.onError(e, true);
            }

            @Override
            public boolean needJumpLogin() {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        uploadJPushRegistration();
        getAdvertImage();
        getAppIcon();

        // The phone-state permission and both storage permissions are requested together after the
        // start-up requests are sent. Granting them needs no further action.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        MyPermission.get(this)
                .request(permissions, new PermissionCallback() {
                    @Override
                    public void granted() {
                    }

                    @Override
                    public void denied(String firstDenied) {
                        MyDialog.Builder builder = new MyDialog.Builder(mContext);
                        builder.setMessage("\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u4e2d\u5f00\u542f\u8bbe\u5907\u6807\u8bc6\u548c\u5b58\u50a8\u7a7a\u95f4\u6743\u9650,\u4ee5\u6b63\u5e38\u4f7f\u7528\u5e94\u7528");
                        builder.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The activity is closed after the dialog is dismissed only when
                                // phone state is the first denied permission. If a storage
                                // permission is the first denied, the app keeps running.
                                if (firstDenied.equals(Manifest.permission.READ_PHONE_STATE))
                                    finish();
                            }
                        });
                        builder.create().show();
                    }
                });
    }

    /**
     * Fetches the app icon and stores it in preferences.
     */
    private void getAppIcon() {
        ApiHelper.getAppIcon(new MyCallBack<SharedRes>(mContext) {
            @Override
            public void onSuccess(SharedRes result, int code, String msg) {
                if (result != null) {
                    // Stores the returned icon under appIcon. A null result leaves any earlier
                    // value in place.
                    SPUtils.setPrefString(mContext, "appIcon", result.getIcon());
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.appIbBack:
                break;
        }
    }

    private void uploadJPushRegistration() {
        Map<String, Object> map = new HashMap<>();
        // Posts a registration id under action a7003. Both callbacks ignore the outcome, and
        // errors are reported with noToast set to true.
        map.put("registration_id", "YOUR_JPUSH_REGISTRATION_ID");
        Api.request0(ActionId.a7003, map, new MyCallBack<ResponseObj>(mContext) {
            @Override
            public void onError(Throwable e, boolean noToast) {
                super.onError(e, true);
            }

            @Override
            public void onSuccess(ResponseObj result, int code, String msg) {

            }
        });
    }

    private void setTabClickListener() {
        // Tab 1 is marked current before any listener exists, matching the home fragment that
        // initViewAfter has just added.
        selectView = rb_home_tab1;
        rb_home_tab1.setOnClickListener(getTabClickListener(1));
        rb_home_tab2.setOnClickListener(getTabClickListener(2));
        rb_home_tab3.setOnClickListener(getTabClickListener(3));
        rb_home_tab4.setOnClickListener(getTabClickListener(4));
    }

    /**
     * Maps index 1 to 4 onto the home, classify, cart and my tabs, and any other index does
     * nothing. Clicks are delivered through MyOnClickListener's onNoDoubleClick.
     */
    @NonNull
    private MyOnClickListener getTabClickListener(final int index) {
        return new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                switch (index) {
                    case 1:
                        selectHome();
                        break;
                    case 2:
                        selectClassify();
                        break;
                    case 3:
                        selectCart();
                        break;
                    case 4:
                        selectMy();
                        break;
                }
            }
        };
    }

    /**
     * Each select method follows the same steps: return if its tab is already current, record the
     * tab, add its fragment on first use or show the existing one, then hide the other three. For
     * example, going from home to cart the first time adds CartFragment and hides home, classify
     * and my, while choosing cart again returns at once.
     */
    private void selectHome() {
        if (selectView == rb_home_tab1)
            return;
        selectView = rb_home_tab1;
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            addFragment(R.id.fl_content, homeFragment);
        } else {
            showFragment(homeFragment);
        }
        hideFragment(classifyFragment);
        hideFragment(cartFragment);
        hideFragment(myFragment);
    }

    private void selectClassify() {
        if (selectView == rb_home_tab2)
            return;
        selectView = rb_home_tab2;
        if (classifyFragment == null) {
            classifyFragment = new ClassifyFragment();
            addFragment(R.id.fl_content, classifyFragment);
        } else {
            showFragment(classifyFragment);
        }
        hideFragment(homeFragment);
        hideFragment(cartFragment);
        hideFragment(myFragment);
    }

    private void selectCart() {
        if (selectView == rb_home_tab3)
            return;
        selectView = rb_home_tab3;
        if (cartFragment == null) {
            cartFragment = new CartFragment();
            addFragment(R.id.fl_content, cartFragment);
        } else {
            showFragment(cartFragment);
        }
        hideFragment(homeFragment);
        hideFragment(classifyFragment);
        hideFragment(myFragment);
    }

    /**
     * Also reached from the SelectMy bus event. The first call here is what creates myFragment,
     * which onActivityResult needs before it can forward results.
     */
    private void selectMy() {
        if (selectView == rb_home_tab4)
            return;
        selectView = rb_home_tab4;
        if (myFragment == null) {
            myFragment = new MyFragment();
            addFragment(R.id.fl_content, myFragment);
        } else {
            showFragment(myFragment);
        }
        hideFragment(homeFragment);
        hideFragment(classifyFragment);
        hideFragment(cartFragment);
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show it.
     */
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        // a second back press within this interval exits
        long intervalTime = 2000;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // With the 2000 ms window, a press at 10000 after one at 9000 exits, while a press at
        // 12500 shows the toast again and restarts the window. A gap of exactly 2000 also exits.
        if (currentTime - lastClickTime > intervalTime) {
            ToastUtils.showToast(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u5e94\u7528");
            lastClickTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the splash advert; clears the stored advert when there is none.
     */
    private void getAdvertImage() {
        Map<String, Object> map = new HashMap<>();
        // Action a6016 is sent with an empty parameter map, and only the first advert in the list
        // is cached. An empty list and a failed request both remove the six advert keys, which
        // leaves SplashActivity with no advertPath, so it shows its default image.
        Api.request0(ActionId.a6016, map, new MyCallBack<List<AdvertRes>>(mContext) {
            @Override
            public void onSuccess(List<AdvertRes> result, int code, String msg) {
                if (result == null || result.size() == 0) {
                    SPUtils.removeKey("advertPath");
                    SPUtils.removeKey("advertJumpUrl");
                    SPUtils.removeKey("advertId");
                    SPUtils.removeKey("advertUrl");
                    SPUtils.removeKey("advertTitle");
                    SPUtils.removeKey("advertContent");
                } else {
                    saveAdvertImage(result.get(0));
                }
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                super.onError(e, true);
                SPUtils.removeKey("advertPath");
                SPUtils.removeKey("advertJumpUrl");
                SPUtils.removeKey("advertId");
                SPUtils.removeKey("advertUrl");
                SPUtils.removeKey("advertTitle");
                SPUtils.removeKey("advertContent");
            }
        });
    }

    /**
     * Caches the advert image as a PNG in the cache dir, then stores the advert data.
     */
    private void saveAdvertImage(final AdvertRes advertRes) {
        final String advertImageUrl = advertRes.getImage_url();
        // The file name is the text between the last "/" and the last ".". For example,
        // ".../img/ad42.jpg" gives "ad42", cached as "ad42.png"; a last segment with no "." is
        // taken whole, so ".../img/ad42" gives "ad42" too.
        final int nameStart = advertImageUrl.lastIndexOf("/") + 1;
        final int dot = advertImageUrl.lastIndexOf(".");
        final String fileName = advertImageUrl.substring(nameStart, dot > nameStart ? dot : advertImageUrl.length());
        // The file is kept in the cache directory, where SplashActivity rebuilds the path from
        // getCacheDir() plus the stored advertPath.
        final File file = new File(mContext.getCacheDir(), fileName + ".png");
        // An image already cached under this name is not downloaded again, and only the
        // preferences are rewritten.
        if (file.exists()) {
            setAdvertData(advertRes, advertImageUrl, fileName);
        } else {
            Glide.with(mContext).load(advertRes.getImage_url()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // Encoding and writing run off the main thread. setAdvertData runs only once
                    // the file is written; a failed write is deleted, so no path names it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = BitmapUtils.drawable2Bitmap(resource);
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    // The bitmap is written as PNG, and Android's lossless PNG
                                    // encoder ignores the quality argument of 90.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                    out.flush();
                                }
                                setAdvertData(advertRes, advertImageUrl, fileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                file.delete();
                            }
                        }
                    }).start();

                }
            });
        }
    }

    /**
     * Writes the advert's id, image URL, file name and jump URL to preferences, and always stores
     * an empty title and content; SplashActivity reads these keys back. On the download path this
     * runs on the worker thread that wrote the file.
     */
    private void setAdvertData(AdvertRes advertRes, String advertImageUrl, String fileName) {
        SPUtils.setPrefString("advertId", advertRes.getId());
        SPUtils.setPrefString("advertUrl", advertImageUrl);
        SPUtils.setPrefString("advertTitle", "");
        SPUtils.setPrefString("advertContent", "");
        SPUtils.setPrefString("advertPath", fileName + ".png");
        SPUtils.setPrefString("advertJumpUrl", advertRes.getJump_url());
    }

}
