/*
 * Lets the user edit their nickname. The field is prefilled from UserUtils.getNick and the text is
 * submitted through ActionId.a2010. After the server accepts it, the name is stored in the "nick"
 * preference and the screen closes with RESULT_OK.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.github.androidtools.SPUtils;
import com.github.fastshape.MyTextView;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户昵称
 */
public class UpdateNameActivity extends BaseActivity {


    private EditText etUpdateName;
    private MyTextView tvUpdateNameCommit;

    @Override
    protected int getContentView() {
        setAppTitle("修改昵称");
        return R.layout.update_name_act;
    }

    @Override
    protected void initView() {
        etUpdateName = findViewById(R.id.etUpdateName);
        tvUpdateNameCommit = findViewById(R.id.tvUpdateNameCommit);
        // Routes the commit button to onViewClick.
        setClick(tvUpdateNameCommit);
        String nick = UserUtils.getNick();
        if (!TextUtils.isEmpty(nick)) {
            etUpdateName.setText(nick);
            // Puts the cursor after the prefilled nickname.
            etUpdateName.setSelection(etUpdateName.getText().length());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.tvUpdateNameCommit:
                preCommit();
                break;
        }
    }

    private void preCommit() {
        final String name = getSStr(etUpdateName);
        // An empty entry is rejected locally, so no request is sent.
        if (TextUtils.isEmpty(name)) {
            showMsg("请输入昵称");
            return;
        }

        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", getToken());
        params.put("nickname", name);
        Api.request0(ActionId.a2010, params, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                showMsg("修改成功");
                // The nickname is saved locally only after the request succeeds. On failure the
                // screen stays open with the old value stored.
                SPUtils.setPrefString("nick", name);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
