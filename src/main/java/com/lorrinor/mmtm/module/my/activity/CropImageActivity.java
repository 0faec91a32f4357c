/*
 * Lets the user crop a picture and set it as the avatar. The path under intent_image_path is
 * loaded into the crop view at screen width. The confirm button clips the bitmap, and uploadImage
 * writes it to a JPEG in the external cache inside a Task, then uploads it to a2023 as multipart
 * field "file". updateHeadUrl sends the returned URL to a2010 and then stores it in UserUtils. It
 * returns it as the "url" extra with RESULT_OK. Each step starts only from the previous step's
 * success callback.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.github.androidtools.PhoneUtils;
import com.github.cropbitmap.LikeQQCropView;
import com.github.task.Emitter;
import com.github.task.Subscriber;
import com.github.task.Task;
import com.github.task.TaskPerform;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.my.response.UploadImageRes;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.utils.UserUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CropImageActivity extends BaseActivity {
    public static final String intent_image_path = "intent_image_path";
    private LikeQQCropView cropView;

    @Override
    protected int getContentView() {
        setAppTitle("图片裁剪");
        return R.layout.crop_image_act;
    }

    @Override
    protected void initView() {
        cropView = findViewById(R.id.cropView);
        // Passing true, as the other screens do for clickable views, lets onViewClick receive
        // tvCropSure.
        findViewById(R.id.tvCropSure, true);
    }

    @Override
    protected void initViewAfter() {
        String imagePath = getIntent().getStringExtra(intent_image_path);
        Log.i("============", "============" + imagePath);
        // Loading at the screen's pixel width sizes the bitmap to the crop view's full width.
        cropView.setBitmapForWidth(imagePath, PhoneUtils.getScreenWidth(mContext));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.tvCropSure:
                uploadImage(cropView.clip());
                break;
        }
    }

    private void uploadImage(final Bitmap bitmap) {
        // The Task emits a single value, the saved file or null, and onNext does the upload with
        // it.
        Task.start(new TaskPerform<File>() {
            @Override
            public void perform(Emitter<File> e) throws Exception {
                e.onNext(saveBitmapFile(bitmap));
                e.onComplete();
            }
        }).subscribe(new Subscriber<File>() {
            @Override
            public void onNext(File file) {
                // saveBitmapFile gives null when the file could not be written: nothing to upload.
                if (file == null) {
                    showMsg("图片保存失败");
                    return;
                }
                // The file is sent with type image/jpg under form field "file", and its generated
                // name head<millis>.jpg becomes the part's file name.
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName
                        (), requestBody);
                showLoading();
                Api.uploadImage(ActionId.a2023, part,
                        new MyCallBack<UploadImageRes>(mContext, true) {
                    @Override
                    public void onSuccess(UploadImageRes result, int code, String msg) {
                        // With a null result the avatar is not updated and the screen stays open.
                        if (result != null) {
                            updateHeadUrl(result.getUrl());
                        }
                    }
                });
            }
        });
    }

    private void updateHeadUrl(final String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("login_token", getToken());
        // The update also carries the current sex and nickname from UserUtils, so those are sent
        // unchanged along with the new URL.
        params.put("sex", UserUtils.getSex());
        params.put("nickname", UserUtils.getNick());
        params.put("url", url);
        Api.request0(ActionId.a2010, params, new MyCallBack<Object>(mContext) {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                showMsg(msg);
                UserUtils.setHeadUrl(url);
                Intent intent = new Intent();
                intent.putExtra("url", url);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public File saveBitmapFile(Bitmap bitmap) {
        // The millisecond timestamp gives each save a new name, so an earlier crop is not
        // overwritten unless two saves fall in the same millisecond.
        File file = new File(getExternalCacheDir().getAbsolutePath() + "/head" + System
                .currentTimeMillis() + ".jpg");//将要保存图片的路径
        // The stream is closed on every path, also when compressing or flushing throws.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException. uploadImage checks for this null.
        return null;
    }
}
