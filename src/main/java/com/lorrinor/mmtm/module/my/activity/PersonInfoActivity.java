/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex and phone), reading each
 * value from UserUtils on first load and again whenever the screen is re-entered. Taps on the four
 * rows are routed through onViewClick. Nickname and avatar edits run in activities started for
 * result, whose callbacks store the new value and refresh the view. Sex is picked in a bottom
 * sheet and sent to the server by updateSex. Phone opens either a bind or a validate screen,
 * depending on whether a number is stored. The avatar path chains a permission request, the camera
 * or gallery, then CropImageActivity, whose result carries the new head url.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.activitytools.ActTools;
import com.github.activitytools.ResultCallback;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.fastshape.MyImageView;
import com.github.mydialog.TheDialog;
import com.github.permissions.MyPermission;
import com.github.permissions.PermissionCallback;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.GlideUtils;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.MyMedia;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:个人信息
 */

public class PersonInfoActivity extends BaseActivity {

    private MyImageView ivPersonInfo;
    private LinearLayout llPersonInfoName;
    private TextView tvPersonInfoName;
    private LinearLayout llPersonInfoSex;
    private TextView tvPersonInfoSex;
    private LinearLayout llPersonInfoPhone;
    private TextView tvPersonInfoPhone;
    /**
     * Built on the first showSelectSexDialog call and then reused, so later calls only show it
     * again.
     */
    private TheDialog sexDialog;

    @Override
    protected int getContentView() {
        setAppTitle("个人信息");
        return R.layout.person_info_act;
    }

    @Override
    protected void initView() {
        ivPersonInfo = findViewById(R.id.ivPersonInfo);
        llPersonInfoName = findViewById(R.id.llPersonInfoName);
        tvPersonInfoName = findViewById(R.id.tvPersonInfoName);
        llPersonInfoSex = findViewById(R.id.llPersonInfoSex);
        tvPersonInfoSex = findViewById(R.id.tvPersonInfoSex);
        llPersonInfoPhone = findViewById(R.id.llPersonInfoPhone);
        tvPersonInfoPhone = findViewById(R.id.tvPersonInfoPhone);
        // Only the avatar and the three rows get click handling; their ids are the cases in
        // onViewClick.
        setClick(ivPersonInfo);
        setClick(llPersonInfoName);
        setClick(llPersonInfoSex);
        setClick(llPersonInfoPhone);
    }

    @Override
    protected void initViewAfter() {

    }

    @Override
    protected void initData() {
        // All four values come from UserUtils' stored user data, not from a request, so local
        // setters such as setHeadUrl and setSex decide what appears here.
        setNickName();
        GlideUtils.intoD(mContext, UserUtils.getHeadUrl(), ivPersonInfo, R.drawable.default_person);
        tvPersonInfoSex.setText(UserUtils.getSexStr());
        tvPersonInfoPhone.setText(UserUtils.getPhone());
    }

    @Override
    protected void onReStart(boolean isFirst) {
        super.onReStart(isFirst);
        // isFirst is false when the user comes back to this screen. Re-reading then picks up
        // changes made in screens not started for result, such as the phone bind and validate
        // flows, which have no callback here.
        if (!isFirst) {
            initData();
        }
    }

    private void setNickName() {
        tvPersonInfoName.setText(UserUtils.getNick());
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.ivPersonInfo:
                //修改头像
                showTakePhotoDialog();
                break;
            case R.id.llPersonInfoName:
                //修改姓名

                ActTools.get(this).startForResult(UpdateNameActivity.class, new ResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Only on RESULT_OK is the nickname re-read, so a cancelled edit leaves
                        // the label untouched.
                        if (RESULT_OK == resultCode) {
                            setNickName();
                            TJ.onEvent(mContext, "g0010");
                        }
                    }
                });
                break;
            case R.id.llPersonInfoSex:
                //修改性别
                showSelectSexDialog();
                break;
            case R.id.llPersonInfoPhone:
                //修改电话
                String phone = UserUtils.getPhone();
                // TextUtils.isEmpty treats both null and "" as no phone, so either one sends the
                // user straight to binding with the action_bind intent.
                if (TextUtils.isEmpty(phone)) {
                    //还没绑定电话，直接跳绑定界面
                    Intent intent = new Intent(UpdatePhoneActivity.action_bind);
                    STActivity(intent, UpdatePhoneActivity.class);
                } else {
                    //要更换手机，必须先进行验证
                    STActivity(ValidatePhoneActivity.class);
                }
                break;
        }
    }

    private TheDialog takePhotoDialog;

    private void showTakePhotoDialog() {
        // Each call inflates a fresh layout and binds listeners to it, but the dialog keeps only
        // the first one it was given, so later inflates are dropped; the kept listeners still work
        // because they read the field.
        View inflate = getLayoutInflater().inflate(R.layout.person_info_take_photo_dialog, null);
        inflate.findViewById(R.id.tvPersonInfoTakePhoto).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The sheet is closed before the permission request, so it is gone whether
                // permission is granted or denied.
                takePhotoDialog.dismiss();
                //拍照
                MyPermission.get(mContext)
                        .request(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void granted() {
                                //有拍照权限
                                takePhoto();
                            }

                            @Override
                            public void denied(String message) {
                                // On denial nothing is launched; the toast is the only feedback.
                                ToastUtils.showToast("暂无拍照权限,在设置给应用授权之后再试");
                            }
                        });
            }
        });
        inflate.findViewById(R.id.tvPersonInfoPhotoAlbum).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                takePhotoDialog.dismiss();
                //相册
                MyPermission.get(mContext)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void granted() {
                                //有读取文件权限
                                openPhotoAlbum();
                            }

                            @Override
                            public void denied(String message) {
                                ToastUtils.showToast("暂无文件读取权限,在设置给应用授权之后再试");
                            }
                        });
            }
        });
        inflate.findViewById(R.id.tvPersonInfoTakePhotoCancel).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                takePhotoDialog.dismiss();
            }
        });

        // Creation is lazy, so the listeners above read takePhotoDialog when clicked, not when
        // set; by then it is non-null.
        if (takePhotoDialog == null) {
            takePhotoDialog = new TheDialog(mContext);
            takePhotoDialog.setGravity(Gravity.BOTTOM).setFullWidth();
            takePhotoDialog.setContentView(inflate);
        }
        takePhotoDialog.show();
    }

    private void openPhotoAlbum() {
        Intent intent = MyMedia.getOpenPhotoAlbumIntent();
        ActTools.get(this).startForResult(intent, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (RESULT_OK == resultCode) {
                    // The gallery result holds a content reference, not a path, so MyMedia turns
                    // it into a file path that the crop screen can use.
                    String filePath = MyMedia.getPhotoPath(mContext, data);
                    goCropImage(filePath);
                }
            }
        });
    }

    private void takePhoto() {
        // A millisecond timestamp gives each capture its own file name in the external cache dir,
        // for example 1700000000000.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        Intent intent = MyMedia.getTakePhotoIntent(mContext, mContext.getExternalCacheDir().getAbsolutePath(), fileName);
        ActTools.get(this).startForResult(intent, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (RESULT_OK == resultCode) {
                    // The result Intent is not read. The path is rebuilt from the same cache dir
                    // and the fileName captured by this callback, so it matches what was passed to
                    // getTakePhotoIntent.
                    String filePath = mContext.getExternalCacheDir().getAbsolutePath() + "/" + fileName;
                    goCropImage(filePath);
                }
            }
        });
    }

    private void goCropImage(String filePath) {
        Intent intent = new Intent();
        intent.putExtra(CropImageActivity.intent_image_path, filePath);
        ActTools.get(this).startForResult(intent, CropImageActivity.class, new ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (RESULT_OK == resultCode) {
                    // The crop screen returns the image url under "url". Storing it with
                    // setHeadUrl means a later initData shows the same avatar.
                    String url = data.getStringExtra("url");
                    UserUtils.setHeadUrl(url);
                    GlideUtils.intoD(mContext, url, ivPersonInfo, R.drawable.default_person);
                    TJ.onEvent(mContext, "g0009");
                }
            }
        });
    }

    /**
     * Same build-once pattern as the photo sheet: only the first inflated layout is attached to
     * sexDialog.
     */
    private void showSelectSexDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.person_info_sex_dialog, null);
        inflate.findViewById(R.id.tvPersonInfoBoy).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The boy option sends 1 and the girl option sends 2. The sheet closes right away,
                // without waiting for the request to finish.
                updateSex(1);
                sexDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tvPersonInfoGirl).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                updateSex(2);
                sexDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tvPersonInfoCancel).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                sexDialog.dismiss();
            }
        });
        if (sexDialog == null) {
            sexDialog = new TheDialog(mContext);
            sexDialog.setGravity(Gravity.BOTTOM).setFullWidth();
            sexDialog.setContentView(inflate);
        }
        sexDialog.show();
    }

    /**
     * Posts the login token, the chosen sex and the current nickname to a2010. Only onSuccess is
     * overridden here, and it alone updates the stored sex and the label, so a failed request
     * leaves both unchanged.
     */
    private void updateSex(final int sex) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("login_token", getToken());
        map.put("sex", sex);
        map.put("nickname", UserUtils.getNick());
        Api.request0(ActionId.a2010, map, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object o, int code, String msg) {
                TJ.onEvent(mContext, "g0011");
                UserUtils.setSex(sex);
                showMsg(msg);
                tvPersonInfoSex.setText(UserUtils.getSexStr());
            }
        });
    }

}
