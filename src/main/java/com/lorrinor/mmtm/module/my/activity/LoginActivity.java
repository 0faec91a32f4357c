package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.event.Event;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.module.my.response.LoginRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;
import com.lorrinor.mmtm.utils.ZhengZeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录: the screen every "log in" path opens. Logs in by phone and password (2002), posts
 * the login events and closes itself; links to the SMS login and to registration.
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPassword;
    private Button btLogin;
    private TextView tvSmsLogin;
    private TextView tvRegister;

    @Override
    protected int getContentView() {
        setAppTitle(getString(R.string.title_login));
        return R.layout.act_login;
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        btLogin = findViewById(R.id.btLogin);
        tvSmsLogin = findViewById(R.id.tvSmsLogin);
        tvRegister = findViewById(R.id.tvRegister);
        setClick(btLogin);
        setClick(tvSmsLogin);
        setClick(tvRegister);
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // A registration started from here logs the user in: nothing is left to do on this screen.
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
    protected void initData() {

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btLogin:
                login();
                break;
            // The SMS login takes this screen's place and gets its action, so needSelectMy is kept.
            case R.id.tvSmsLogin:
                STActivity(new Intent(getIntent().getAction()), SmsLoginActivity.class);
                finish();
                break;
            case R.id.tvRegister:
                // No finish here. A successful registration posts LoginStatusEvent(true), and the
                // handler in initRxBus closes this screen.
                STActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * Logs in as request 2002, AES-encrypted (request1) since it carries the password.
     */
    private void login() {
        String phone = getSStr(etPhone);
        String password = getSStr(etPassword);
        // This is the same phone check that registration uses.
        if (TextUtils.isEmpty(phone) || ZhengZeUtils.notMobile(phone)) {
            showMsg("请输入正确手机号");
            return;
        }
        // Only emptiness is checked. The 6-character minimum applies at registration only.
        if (TextUtils.isEmpty(password)) {
            showMsg("请输入密码");
            return;
        }
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        Api.request1(ActionId.a2002, map, new MyCallBack<LoginRes>(mContext) {
            @Override
            public void onSuccess(LoginRes loginRes, int code, String msg) {
                // A success with a null body leaves the user logged out and this screen open.
                if (loginRes != null) {
                    TJ.onEvent(mContext, "m0004");
                    showMsg("登录成功");
                    // The login data is stored before loginResult posts its events, so listeners
                    // already see the user as logged in.
                    UserUtils.setLoginData(loginRes);
                    // As the SMS login does: this login is not tied to an earlier social login.
                    UserUtils.setOpenId(null);
                    UserUtils.setPlatform(null);
                    loginResult();
                }
            }
        });
    }

    /**
     * As SmsLoginActivity.loginResult: the optional tab selection first, then the logged-in event.
     */
    private void loginResult() {
        // equals is called on the constant, so an intent with a null action gives false instead of
        // throwing.
        if (SmsLoginActivity.needSelectMy.equals(getIntent().getAction())) {
            InterBus.get().post(new Event.SelectMy());
        }
        InterBus.get().post(new LoginStatusEvent(true));
        // This screen's own LoginStatusEvent handler may also call finish. Finishing twice does no
        // harm.
        finish();
    }
}
