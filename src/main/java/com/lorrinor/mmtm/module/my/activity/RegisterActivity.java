/*
 * Registers a new account and logs it in on success. getCode checks the phone, asks for a code
 * and, on success, disables tvGetCode for a 59-second countdown. register checks phone, code and
 * password, sends them, and on a non-null result stores the token, clears the social login fields,
 * posts LoginStatusEvent(true) and closes. The countdown is the only state kept across calls:
 * created on the first successful code request, reused afterwards and stopped in onDestroy.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.module.my.response.RegisterRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TimeCountDown;
import com.lorrinor.mmtm.utils.UserUtils;
import com.lorrinor.mmtm.utils.ZhengZeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册: phone, SMS code (1001, type "1") and password, sent as request 2001; the new account is
 * logged in at once. The agreement link opens the user agreement page.
 */
public class RegisterActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPassword;
    private Button btRegister;
    private TextView tvAgreement;
    //验证码显示时间
    private TimeCountDown timeCountDown;

    @Override
    protected int getContentView() {
        setAppTitle(getString(R.string.title_register));
        return R.layout.act_register;
    }

    /**
     * Binds the views; only tvGetCode, btRegister and tvAgreement are registered with setClick,
     * and onViewClick dispatches on their ids.
     */
    @Override
    protected void initView() {
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        etPassword = findViewById(R.id.etPassword);
        btRegister = findViewById(R.id.btRegister);
        tvAgreement = findViewById(R.id.tvAgreement);
        setClick(tvGetCode);
        setClick(btRegister);
        setClick(tvAgreement);
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {

    }

    /**
     * super runs first; ids not listed in the switch do nothing here.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvGetCode:
                getCode();
                break;
            case R.id.btRegister:
                register();
                break;
            case R.id.tvAgreement:
                // WebViewActivity shows no share icon for this action.
                Intent intent = new Intent(RegisterActivity.class.getSimpleName());
                // The URL is the base_url string with h5/agreement appended directly, so base_url
                // must end with a slash for the path to be well formed.
                intent.putExtra(WebViewActivity.intent_url, getString(R.string.base_url) + "h5/agreement");
                intent.putExtra(WebViewActivity.intent_title, "用户协议");
                STActivity(intent, WebViewActivity.class);
                break;
        }
    }

    /**
     * 注册, AES-encrypted (request1) since it carries the password.
     */
    private void register() {
        String phone = getSStr(etPhone);
        String code = getSStr(etCode);
        String password = getSStr(etPassword);
        if (TextUtils.isEmpty(phone) || ZhengZeUtils.notMobile(phone)) {
            showMsg("请输入正确手机号");
            return;
        }
        // The code is only checked for being non-empty; whether it matches is not checked on the
        // client.
        if (TextUtils.isEmpty(code)) {
            showMsg("请输入验证码");
            return;
        }
        // Only the lower length bound is checked here: 5 characters is rejected, 6 or more passes.
        if (password.length() < 6) {
            showMsg("请设置6-16位密码");
            return;
        }
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        Api.request1(ActionId.a2001, map, new MyCallBack<RegisterRes>(mContext) {
            @Override
            public void onSuccess(RegisterRes res, int code, String msg) {
                // A null result ends with no message, no stored token and the screen still open.
                if (res != null) {
                    showMsg(msg);
                    // Stored as the SMS login stores its token.
                    UserUtils.setToken(res.getLogin_token());
                    // Clearing open id and platform marks this as a phone login not linked to a
                    // social account, as LoginActivity does.
                    UserUtils.setOpenId(null);
                    UserUtils.setPlatform(null);
                    // LoginActivity finishes on a true LoginStatusEvent, so a registration opened
                    // from it closes both screens.
                    InterBus.get().post(new LoginStatusEvent(true));
                    finish();
                }
            }
        });
    }

    /**
     * 获取验证码: type "1" is the registration code.
     */
    private void getCode() {
        String phone = getSStr(etPhone);
        if (TextUtils.isEmpty(phone) || ZhengZeUtils.notMobile(phone)) {
            showMsg("请输入正确手机号");
            return;
        }
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "1");
        // Sent with request0 rather than request1, the encrypted path used for requests carrying
        // the password.
        Api.request0(ActionId.a1001, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                showMsg(msg);
                // Created on the first successful request and reused afterwards, so onDestroy has
                // a single instance to stop.
                if (timeCountDown == null)
                    timeCountDown = new TimeCountDown();
                // Disabled before the countdown starts, so no further code request can be sent
                // while it runs.
                tvGetCode.setEnabled(false);
                // The button stays disabled for 59 s, until onComplete.
                timeCountDown.start(59, new TimeCountDown.TimeCallback() {
                    @Override
                    public void onNext(int time) {
                        // time is inserted into the getSmsCodeAgain format; the grey background is
                        // reapplied on each call.
                        tvGetCode.setText(String.format(getString(R.string.getSmsCodeAgain), time));
                        tvGetCode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cc));
                    }

                    @Override
                    public void onComplete() {
                        // Restores the enabled state, text and dark background, undoing what
                        // getCode and onNext set.
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText(getString(R.string.getSmsCodeStr));
                        tvGetCode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_33));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch the views after destroy.
        TimeCountDown.onDestroy(timeCountDown);
    }
}
