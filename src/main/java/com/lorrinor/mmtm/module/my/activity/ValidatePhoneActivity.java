/*
 * Confirms the phone number already stored for the account before the user may change it. getCode
 * asks for an SMS code for the stored number with type "8" and runs the same 59-step countdown on
 * its button as UpdatePhoneActivity. next sends the entered code with that number and, on success,
 * opens UpdatePhoneActivity for a result through ActTools. When that screen returns RESULT_OK,
 * this one finishes too.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.fastshape.MyTextView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.TimeCountDown;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机号码
 */

public class ValidatePhoneActivity extends BaseActivity {
    private TextView tvValidatePhonePrompt;
    private EditText etValidatePhoneCode;
    private MyTextView tvValidatePhoneGetCode, tvValidatePhoneNext;
    //验证码显示时间
    private TimeCountDown timeCountDown;

    @Override
    protected int getContentView() {
        // The title is set here, before the layout id is returned.
        setAppTitle("验证手机号码");
        return R.layout.validate_phone_act;
    }

    @Override
    protected void initView() {
        tvValidatePhonePrompt = findViewById(R.id.tvValidatePhonePrompt);
        etValidatePhoneCode = findViewById(R.id.etValidatePhoneCode);
        tvValidatePhoneGetCode = findViewById(R.id.tvValidatePhoneGetCode);
        tvValidatePhoneNext = findViewById(R.id.tvValidatePhoneNext);
        setClick(tvValidatePhoneGetCode);
        setClick(tvValidatePhoneNext);
    }

    @Override
    protected void initViewAfter() {
        // The prompt shows the masked form of the stored number from UserUtils.getPhoneStar, not
        // the full number.
        tvValidatePhonePrompt.setText(String.format(getString(R.string.validatePhonePrompt), UserUtils.getPhoneStar()));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tvValidatePhoneGetCode:
                getCode();
                break;
            case R.id.tvValidatePhoneNext:
                next();
                break;
        }
    }

    /**
     * 下一步
     */
    private void next() {
        // Only emptiness is checked, because the phone number comes from UserUtils and not from
        // user input.
        String code = getSStr(etValidatePhoneCode);
        if (TextUtils.isEmpty(code)) {
            showMsg("请输入验证码");
            return;
        }
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("phone", UserUtils.getPhone());
        map.put("code", code);
        // Unlike UpdatePhoneActivity, this request ignores the response body and takes no ticket
        // from it.
        Api.request0(ActionId.a1002, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                ActTools.get(mContext).startForResult(UpdatePhoneActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Any other result code, such as the user backing out of the change
                        // screen, leaves this screen open.
                        if (resultCode == Activity.RESULT_OK)
                            finish();
                    }
                });
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("phone", UserUtils.getPhone());
        //验证 8  绑定 5
        map.put("type", "8");
        map.put("login_token", getToken());
        Api.request0(ActionId.a1001, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                showMsg(msg);
                // The countdown is created on the first successful request and reused for later
                // ones.
                if (timeCountDown == null)
                    timeCountDown = new TimeCountDown();
                tvValidatePhoneGetCode.setEnabled(false);
                timeCountDown.start(59, new TimeCountDown.TimeCallback() {
                    public void onNext(int time) {
                        tvValidatePhoneGetCode.setText(String.format(getString(R.string.getSmsCodeAgain), time));
                        tvValidatePhoneGetCode.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.gray_cc)).complete();
                    }

                    @Override
                    public void onComplete() {

                        tvValidatePhoneGetCode.setEnabled(true);
                        tvValidatePhoneGetCode.setText(getString(R.string.getSmsCodeStr));
                        tvValidatePhoneGetCode.getViewHelper().setSolidColor(ContextCompat.getColor(mContext, R.color.gray_33)).complete();
                    }
                });


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timeCountDown is null here if no code was ever requested on this screen.
        TimeCountDown.onDestroy(timeCountDown);
    }
}
