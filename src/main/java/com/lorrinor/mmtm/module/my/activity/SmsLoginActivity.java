/*
 * Lets a user sign in with a phone number and SMS code, or through a QQ, WeChat or Weibo account.
 * Each path ends in a server request. On a non-null response, its callback stores the returned
 * login token through UserUtils and calls loginResult, which posts a LoginStatusEvent on InterBus
 * and closes the screen. The third-party paths first get a nickname, avatar URL and open id from
 * the platform SDK, then pass them to platformLogin with a platform tag. The `phone` field and the
 * countdown timer are shared between the code-request click and the login click.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.fastshape.MyEditText;
import com.github.fastshape.MyTextView;
import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.sdklibrary.base.qq.share.MyQQActivityResult;
import com.sdklibrary.base.qq.share.MyQQLoginCallback;
import com.sdklibrary.base.qq.share.MyQQShare;
import com.sdklibrary.base.qq.share.bean.MyQQUserInfo;
import com.sdklibrary.base.wx.share.MyWXLoginCallback;
import com.sdklibrary.base.wx.share.MyWXShare;
import com.sdklibrary.base.wx.share.MyWXUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.base.MyCallBackForSina;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.module.my.response.AuthSMSRes;
import com.lorrinor.mmtm.module.my.response.LoginPlatformRes;
import com.lorrinor.mmtm.module.my.response.SinaRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.CheckQQ;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.TimeCountDown;
import com.lorrinor.mmtm.utils.UserUtils;
import com.lorrinor.mmtm.utils.ZhengZeUtils;

import java.util.HashMap;
import java.util.Map;

public class SmsLoginActivity extends BaseActivity {

    /**
     * Intent action that loginResult compares with the launching intent's action; when they match,
     * a successful login also posts Event.SelectMy.
     */
    public static final String needSelectMy = "needSelectMy";

    private MyEditText etSmsLoginAccount;
    private MyEditText etSmsLoginCode;
    private ImageButton ibSmsLoginClose;
    private ImageView ivSmsLoginQQ;
    private ImageView ivSmsLoginSina;
    private ImageView ivSmsLoginWX;
    private MyTextView tvSmsLogin;
    private TextView tvSmsLoginGoPwd;
    private TextView tvSmsLoginRegister;
    private MyTextView tvSmsLoginGetCode;
    /**
     * Created fresh on each Weibo login tap and null until the first one, which is why
     * onActivityResult checks it before forwarding results.
     */
    protected SsoHandler mSsoHandler;

    /**
     * Last number read from the account field; each code-request or login tap overwrites it.
     */
    private String phone;
    /**
     * Created lazily on the first accepted code request and reused by later ones; handed to
     * TimeCountDown in onDestroy.
     */
    private TimeCountDown timeCountDown;

    @Override
    protected int getContentView() {
        return R.layout.login_sms_act;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ibSmsLoginClose = findViewById(R.id.ibSmsLoginClose);
        tvSmsLoginRegister = findViewById(R.id.tvSmsLoginRegister);
        etSmsLoginAccount = findViewById(R.id.etSmsLoginAccount);
        etSmsLoginCode = findViewById(R.id.etSmsLoginCode);
        tvSmsLoginGetCode = findViewById(R.id.tvSmsLoginGetCode);
        tvSmsLogin = findViewById(R.id.tvSmsLogin);
        tvSmsLoginGoPwd = findViewById(R.id.tvSmsLoginGoPwd);
        ivSmsLoginQQ = findViewById(R.id.ivSmsLoginQQ);
        ivSmsLoginWX = findViewById(R.id.ivSmsLoginWX);
        ivSmsLoginSina = findViewById(R.id.ivSmsLoginSina);


        // Every view registered here has a matching case in onViewClick.
        setClick(ibSmsLoginClose);
        setClick(tvSmsLoginRegister);
        setClick(tvSmsLoginGetCode);
        setClick(tvSmsLogin);
        setClick(tvSmsLoginGoPwd);
        setClick(ivSmsLoginQQ);
        setClick(ivSmsLoginWX);
        setClick(ivSmsLoginSina);
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // A login or registration on another screen closes this one too.
        setEvent(LoginStatusEvent.class, new BusCallback<LoginStatusEvent>() {
            @Override
            public void accept(LoginStatusEvent event) {
                if (event.status) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.ibSmsLoginClose:
                finish();
                break;
            case R.id.tvSmsLoginRegister:
                STActivity(RegisterActivity.class);
                break;
            case R.id.tvSmsLoginGetCode:
                // A code request checks the number both for emptiness and with
                // ZhengZeUtils.notMobile before anything is sent.
                phone = getSStr(etSmsLoginAccount);
                if (TextUtils.isEmpty(phone) || ZhengZeUtils.notMobile(phone)) {
                    showMsg("请输入正确手机号");
                    return;
                }
                getSmsCode(phone);
                break;
            case R.id.tvSmsLogin:
                phone = getSStr(etSmsLoginAccount);
                String code = getSStr(etSmsLoginCode);
                // The login tap only checks that both fields are non-empty; it does not apply the
                // mobile format check used for code requests.
                if (TextUtils.isEmpty(phone)) {
                    showMsg("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showMsg("请输入验证码");
                    return;
                }
                smsLogin(phone, code);
                break;
            case R.id.tvSmsLoginGoPwd:
                // Switching to password login replaces this screen instead of stacking a second
                // login screen on top of it.
                STActivity(LoginActivity.class);
                finish();
                break;
            case R.id.ivSmsLoginQQ:
                loginForQQ();
                break;
            case R.id.ivSmsLoginWX:
                loginForWX();
                break;
            case R.id.ivSmsLoginSina:
                loginForSina();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the QQ helper whatever its request code, so a QQ login started from
        // this screen can complete; results reach the Weibo handler only once loginForSina has
        // run.
        MyQQActivityResult.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Shows the loading dialog first; cancel and failure dismiss it with a message, while success
     * continues through getSinaPersonInfo into platformLogin.
     */
    protected void loginForSina() {
        showLoading();
        // A new handler per attempt, so authorizeCallBack in onActivityResult delivers to the
        // authorization started last.
        mSsoHandler = new SsoHandler(mContext);
        mSsoHandler.authorize(new WbAuthListener() {

            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                String accessToken = oauth2AccessToken.getToken();
                String uid = oauth2AccessToken.getUid();
                getSinaPersonInfo(accessToken, uid);
            }

            @Override
            public void cancel() {
                dismissLoading();
                showMsg("取消登录");
            }

            @Override
            public void onFailure(WbConnectErrorMessage e) {
                dismissLoading();
                showMsg("登录失败");
            }
        });
    }

    /**
     * Uses the token and uid from the Weibo authorization to fetch the profile; the profile's
     * idstr becomes the open id, sent with platform tag "weibo".
     */
    private void getSinaPersonInfo(String accessToken, String uid) {
        Api.getSinaInfo(accessToken, uid, new MyCallBackForSina<SinaRes>(mContext) {
            @Override
            public void onSuccess(SinaRes sinaRes, int code, String msg) {
                String nickname = sinaRes.getName();
                String openId = sinaRes.getIdstr();
                String headUrl = sinaRes.getProfile_image_url();
                platformLogin(nickname, headUrl, openId, "weibo");
            }
        });
    }

    private void loginForQQ() {
        // The install check runs before showLoading, so no dialog is left open when QQ is missing.
        if (!CheckQQ.isQQInstalled(this)) {
            showMsg("请安装QQ之后再试");
            return;
        }
        showLoading();
        MyQQShare.setAppId("YOUR_QQ_APP_ID");
        MyQQShare.newInstance(this).login(new MyQQLoginCallback() {
            @Override
            public void loginSuccess(MyQQUserInfo user) {
                String nickname = user.getNickname();
                String openId = user.getOpenid();
                // QQ uses openid first and falls back to unionid; the WeChat path uses the reverse
                // order.
                if (TextUtils.isEmpty(openId)) {
                    openId = user.getUnionid();
                }
                String headUrl = user.getUserImageUrl();
                platformLogin(nickname, headUrl, openId, "qq");
            }

            @Override
            public void loginFail() {
                dismissLoading();
                showMsg("登录失败");
            }

            @Override
            public void loginCancel() {
                dismissLoading();
                showMsg("取消登录");
            }
        });
    }

    /**
     * Sends the profile and platform tag under ActionId.a2003. On a non-null response it stores
     * the token, open id and platform, then calls loginResult, which finishes this screen. When
     * is_bind_phone is 0, the bind-phone screen is started after that. An analytics event is
     * logged only for "qq" and "wx", so "weibo" logins log none.
     */
    private void platformLogin(String nickname, String headUrl, final String openId, final String app_type) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("head_url", headUrl);
        map.put("openid", openId);
        map.put("app_type", app_type);
        // openId and app_type are final because the callback below uses them after this method has
        // returned.
        Api.request0(ActionId.a2003, map, new MyCallBack<LoginPlatformRes>(mContext) {
            @Override
            public void onSuccess(LoginPlatformRes loginPlatformRes, int code, String msg) {
                if (loginPlatformRes != null) {
                    showMsg("登录成功");
                    UserUtils.setToken(loginPlatformRes.getLogin_token());
                    UserUtils.setOpenId(openId);
                    UserUtils.setPlatform(app_type);
                    loginResult();
                    if (loginPlatformRes.getIs_bind_phone() == 0) { //未绑定手机号
                        Intent intent = new Intent(UpdatePhoneActivity.action_bind);
                        STActivity(intent, UpdatePhoneActivity.class);
                    }

                    if (app_type.equalsIgnoreCase("qq")) {
                        TJ.onEvent(mContext, "m0001");
                    } else if (app_type.equalsIgnoreCase("wx")) {
                        TJ.onEvent(mContext, "m0002");
                    }
                }
            }
        });
    }

    private void loginForWX() {
        if (!MyWXShare.newInstance(this).isInstall()) {
            showMsg("请安装微信之后再试");
            return;
        }
        showLoading();
        MyWXShare.newInstance(this).login(new MyWXLoginCallback() {

            @Override
            public void loginSuccess(MyWXUserInfo user) {
                String nickname = user.getNickname();
                // The unionid is tried first and the openid only when it is empty.
                String openId = user.getUnionid();
                if (TextUtils.isEmpty(openId)) {
                    openId = user.getOpenid();
                }
                String headUrl = user.getHeadimgurl();
                platformLogin(nickname, headUrl, openId, "wx");
            }

            @Override
            public void loginFail() {
                dismissLoading();
                showMsg("登录失败");
            }

            @Override
            public void loginCancel() {
                dismissLoading();
                showMsg("取消登录");
            }
        });
    }

    /**
     * SelectMy is posted only when the launching intent's action equals needSelectMy, and always
     * before LoginStatusEvent(true), so listeners for both see them in that order.
     */
    private void loginResult() {
        if (needSelectMy.equals(getIntent().getAction())) {
            InterBus.get().post(new Event.SelectMy());
        }
        InterBus.get().post(new LoginStatusEvent(true));
        finish();
    }

    /**
     * Posts the phone and code under ActionId.a1002. On a non-null response it logs an analytics
     * event, stores the token and sets the stored open id and platform to null, because an SMS
     * session has no third-party account, then finishes through loginResult.
     */
    private void smsLogin(String phone, String code) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", phone);
        Api.request0(ActionId.a1002, map, new MyCallBack<AuthSMSRes>(mContext) {
            @Override
            public void onSuccess(AuthSMSRes authSMSRes, int code, String msg) {
                showMsg(msg);
                if (authSMSRes != null) {
                    TJ.onEvent(mContext, "m0005");
                    showMsg("登录成功");
                    UserUtils.setToken(authSMSRes.getLogin_token());
                    UserUtils.setOpenId(null);
                    UserUtils.setPlatform(null);
                    loginResult();
                }
            }
        });
    }

    /**
     * Asks the server under ActionId.a1001 to send a code to the given number; the button is
     * locked only after the server accepts.
     */
    private void getSmsCode(String phone) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("type", "2");
        map.put("phone", phone);
        Api.request0(ActionId.a1001, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object o, int code, String msg) {
                showMsg(msg);

                // The button stays disabled for the whole countdown, which blocks repeat requests
                // until onComplete enables it again.
                tvSmsLoginGetCode.setEnabled(false);
                if (timeCountDown == null) {
                    timeCountDown = new TimeCountDown();
                }

                // Each onNext shows the remaining seconds in the label on a gray_cc fill;
                // onComplete restores the original label and the gray_33 fill.
                timeCountDown.start(59, new TimeCountDown.TimeCallback() {
                    @Override
                    public void onNext(int second) {
                        tvSmsLoginGetCode.setText("重新发送(" + second + ")");
                        tvSmsLoginGetCode.getViewHelper().setSolidColor(ContextCompat.getColor(mContext,
                                R.color.gray_cc)).complete();
                    }

                    @Override
                    public void onComplete() {
                        tvSmsLoginGetCode.setEnabled(true);
                        tvSmsLoginGetCode.setText("获取验证码");
                        tvSmsLoginGetCode.getViewHelper().setSolidColor(ContextCompat.getColor(mContext,
                                R.color.gray_33)).complete();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is still null here if no code was ever requested; it is passed to
        // TimeCountDown either way.
        TimeCountDown.onDestroy(timeCountDown);
    }
}
