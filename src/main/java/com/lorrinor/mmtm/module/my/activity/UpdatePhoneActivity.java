/*
 * Lets the user get an SMS code for a number they type and, once the code is checked, either
 * change the account's phone number or bind a phone number. The mode comes from the launching
 * intent's action: no action means change, and any non-empty action means bind. getCode requests a
 * code and runs a 59-step countdown on its button. validateCode sends the phone and code, takes a
 * ticket from the response and passes it to updatePhone or bindPhone. Both of those store the new
 * number and close the screen, but only the change path returns RESULT_OK to its caller.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.github.fastshape.MyTextView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.AuthSMSRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.TimeCountDown;
import com.lorrinor.mmtm.utils.UserUtils;
import com.lorrinor.mmtm.utils.ZhengZeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改手机号码
 */

public class UpdatePhoneActivity extends BaseActivity {
    private EditText etUpdatePhone, etUpdatePhoneCode;
    private MyTextView tvUpdatePhoneGetCode, tvUpdatePhoneCommit;
    public static final String action_bind = "action_bind";
    //验证码显示时间
    private TimeCountDown timeCountDown;

    @Override
    protected int getContentView() {
        return R.layout.update_phone_act;
    }

    @Override
    protected void initView() {
        // Any non-empty action, not only a particular value, switches the title and every later
        // request to bind mode.
        if (TextUtils.isEmpty(getIntent().getAction())) {
            setAppTitle("修改手机号码");
        } else {
            setAppTitle("绑定手机号码");
        }
        etUpdatePhone = findViewById(R.id.etUpdatePhone);
        etUpdatePhoneCode = findViewById(R.id.etUpdatePhoneCode);
        tvUpdatePhoneGetCode = findViewById(R.id.tvUpdatePhoneGetCode);
        tvUpdatePhoneCommit = findViewById(R.id.tvUpdatePhoneCommit);
        setClick(tvUpdatePhoneGetCode);
        setClick(tvUpdatePhoneCommit);
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvUpdatePhoneGetCode:
                getCode();
                break;
            case R.id.tvUpdatePhoneCommit:
                validateCode();
                break;
        }
    }

    /**
     * 验证短信验证码
     */
    private void validateCode() {
        final String phone = getSStr(etUpdatePhone);
        String code = getSStr(etUpdatePhoneCode);
        // The number is checked again here because the field may have been edited after the code
        // was sent.
        if (TextUtils.isEmpty(phone) || ZhengZeUtils.notMobile(phone)) {
            showMsg("请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showMsg("请输入短信验证码");
            return;
        }
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // Phone and code go in one request, and the ticket from the response authorises the next
        // call. If the response body is null, nothing further happens and the screen stays open.
        Api.request1(ActionId.a1002, map, new MyCallBack<AuthSMSRes>(mContext, true) {
            @Override
            public void onSuccess(AuthSMSRes res, int code, String msg) {
                if (res != null) {
                    // The action is read again here, so the path taken matches the title set in
                    // initView and the type that getCode sent.
                    if (TextUtils.isEmpty(getIntent().getAction())) {
                        updatePhone(phone, res.getTicket());
                    } else {
                        bindPhone(phone, res.getTicket());
                    }
                }
            }
        });
    }

    /**
     * 绑定手机号码
     *
     * @param ticket 短信验证通过标识
     */
    private void bindPhone(final String phone, String ticket) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Binding identifies the account by the stored openid rather than by the login token that
        // updatePhone sends.
        map.put("openid", UserUtils.getOpenId());
        map.put("ticket", ticket);
        Api.request0(ActionId.a2007, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                TJ.onEvent(mContext, "g0007");
                showMsg(msg);
                // The locally stored number changes only after the server call succeeds.
                UserUtils.setPhone(phone);
                finish();
            }
        });
    }


    /**
     * 修改手机绑定
     *
     * @param phone  手机号
     * @param ticket 短信验证通过标识
     */
    private void updatePhone(final String phone, String ticket) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("login_token", getToken());
        map.put("ticket", ticket);
        Api.request0(ActionId.a2017, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                TJ.onEvent(mContext, "g0008");
                showMsg(msg);
                UserUtils.setPhone(phone);
                // RESULT_OK lets a caller that started this screen for a result close as well.
                // ValidatePhoneActivity does this, and bindPhone sets no result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }

    /**
     * For example, with no action this returns "8", and with any action such as action_bind it
     * returns "5".
     */
    private String getSmsTypeCode() {
        //短信验证码
        String smsType = "8";
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            //绑定手机
            smsType = "5";
        }
        return smsType;
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        final String phone = getSStr(etUpdatePhone);
        if (TextUtils.isEmpty(phone) || ZhengZeUtils.notMobile(phone)) {
            showMsg("请输入正确手机号");
            return;
        }
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", getSmsTypeCode());
        // bind_platform is added only in bind mode, while login_token is sent in both modes.
        if (!TextUtils.isEmpty(getIntent().getAction()))
            map.put("bind_platform", UserUtils.getPlatform());
        map.put("login_token", getToken());
        Api.request0(ActionId.a1001, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                showMsg(msg);
                // The countdown is created on the first successful request and reused if the user
                // asks for another code after it ends.
                if (timeCountDown == null)
                    timeCountDown = new TimeCountDown();
                // The button stays disabled until onComplete, which blocks repeat requests while
                // the countdown runs.
                tvUpdatePhoneGetCode.setEnabled(false);
                timeCountDown.start(59, new TimeCountDown.TimeCallback() {
                    public void onNext(int time) {
                        tvUpdatePhoneGetCode.setText(String.format(getString(R.string.getSmsCodeAgain), time));
                        tvUpdatePhoneGetCode.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
                    }

                    @Override
                    public void onComplete() {

                        tvUpdatePhoneGetCode.setEnabled(true);
                        tvUpdatePhoneGetCode.setText(getString(R.string.getSmsCodeStr));
                        tvUpdatePhoneGetCode.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.gray_33)).complete();
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timeCountDown is still null if no code was ever sent, so the static helper can receive
        // null here.
        TimeCountDown.onDestroy(timeCountDown);
    }
}
