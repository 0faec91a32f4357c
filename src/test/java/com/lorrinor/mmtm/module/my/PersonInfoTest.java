/*
 * Walks the personal info screen for a logged-in user against the local server. It covers the
 * avatar taken by camera or picked from the album and then cropped and uploaded, the nickname and
 * sex changes, and a phone change after an SMS check whose codes are read from the server.
 * answerFrom builds each screen started for a result from its start intent, and giveBack delivers
 * the finished screen's result to the screen that started it, so every edit runs in the order
 * start, finish, return. The run ends by fetching the stored profile to confirm the changes
 * reached the server. A second test checks how the phone number is masked.
 */
package com.lorrinor.mmtm.module.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.module.my.activity.CropImageActivity;
import com.lorrinor.mmtm.module.my.activity.PersonInfoActivity;
import com.lorrinor.mmtm.module.my.activity.UpdateNameActivity;
import com.lorrinor.mmtm.module.my.activity.UpdatePhoneActivity;
import com.lorrinor.mmtm.module.my.activity.ValidatePhoneActivity;
import com.lorrinor.mmtm.server.MmtmServer;
import com.lorrinor.mmtm.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Personal info: avatar from the camera through the crop and upload, nickname, sex, and the phone
 * checked by code and changed; the masked phone the check shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonInfoTest {

    /**
     * Kept so the test can read the SMS codes the server issued.
     */
    private MmtmServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopRun.startServer();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void personInfo() throws Exception {
        // Logging in before the screen is built lets it show the account's name and sex.
        ShopRun.login();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("小麦", text(info, R.id.tvPersonInfoName));
        assertEquals("女", text(info, R.id.tvPersonInfoSex));

        // avatar: camera, crop, upload, 2010
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginTest.click(info, R.id.ivPersonInfo);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonInfoTakePhoto).performClick();
        Intent camera = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the file the camera intent's output Uri names, taken as the
        // external cache dir plus the Uri's last path segment.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(30, 140, 90));
        File shot = new File(info.getExternalCacheDir(), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the picture can only be reached through that
        // output file.
        Shadows.shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        CropImageActivity crop = answerFrom(info, CropImageActivity.class);
        ShopRun.settle();
        ShopRun.screenshot(crop, "account-crop");
        LoginTest.click(crop, R.id.tvCropSure);
        ShopRun.idleUntil(crop::isFinishing);
        giveBack(info, crop);
        String head = UserUtils.getHeadUrl();
        // The uploaded avatar has to be served from the local server's upload path.
        assertTrue(head, head.startsWith("http://127.0.0.1:18080/upload/"));
        Bitmap uploaded;
        try (InputStream in = new URL(head).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        // The 800x400 photo comes back square and narrower than the display, which shows the crop
        // was applied before the upload.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        assertTrue(uploaded.getWidth() < crop.getResources().getDisplayMetrics().widthPixels);

        // the album hands its picture to the same crop
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginTest.click(info, R.id.ivPersonInfo);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPersonInfoPhotoAlbum).performClick();
        Intent album = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album result points at the same file through a file Uri, and the crop screen
        // receives it as a plain path extra.
        Shadows.shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        CropImageActivity albumCrop = answerFrom(info, CropImageActivity.class);
        assertEquals(shot.getPath(), albumCrop.getIntent().getStringExtra(CropImageActivity.intent_image_path));

        // nickname
        LoginTest.click(info, R.id.llPersonInfoName);
        UpdateNameActivity name = answerFrom(info, UpdateNameActivity.class);
        assertEquals("小麦", text(name, R.id.etUpdateName));
        ((TextView) name.findViewById(R.id.etUpdateName)).setText("麦穗");
        LoginTest.click(name, R.id.tvUpdateNameCommit);
        ShopRun.idleUntil(name::isFinishing);
        // The nickname only changes on the info screen once the name screen's result is handed
        // back.
        giveBack(info, name);
        assertEquals("麦穗", text(info, R.id.tvPersonInfoName));

        // sex
        LoginTest.click(info, R.id.llPersonInfoSex);
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        sexDialog.findViewById(R.id.tvPersonInfoBoy).performClick();
        // Polls until the sex label shows the new choice.
        ShopRun.idleUntil(() -> "男".equals(text(info, R.id.tvPersonInfoSex)));
        ShopRun.advance(1000); // the avatar fades in
        ShopRun.screenshot(info, "account-person-info");

        // phone: check the old one by code, then change it (2017)
        LoginTest.click(info, R.id.llPersonInfoPhone);
        ValidatePhoneActivity validate = ShopRun.next(info, ValidatePhoneActivity.class);
        // The prompt masks the phone as its first three digits, four stars and its last four
        // digits.
        assertEquals("验证码将发送至手机 138****8000", text(validate, R.id.tvValidatePhonePrompt));
        LoginTest.click(validate, R.id.tvValidatePhoneGetCode);
        // Waits until the server has recorded a code for the current phone, then types that code.
        ShopRun.idleUntil(() -> server.lastSmsCode(ShopRun.PHONE) != null);
        ((TextView) validate.findViewById(R.id.etValidatePhoneCode)).setText(server.lastSmsCode(ShopRun.PHONE));
        LoginTest.click(validate, R.id.tvValidatePhoneNext);
        UpdatePhoneActivity update = answerFrom(validate, UpdatePhoneActivity.class);
        assertEquals("修改手机号码", text(update, R.id.appTvTitle));
        ((TextView) update.findViewById(R.id.etUpdatePhone)).setText("13500135000");
        LoginTest.click(update, R.id.tvUpdatePhoneGetCode);
        ShopRun.idleUntil(() -> server.lastSmsCode("13500135000") != null);
        ((TextView) update.findViewById(R.id.etUpdatePhoneCode)).setText(server.lastSmsCode("13500135000"));
        LoginTest.click(update, R.id.tvUpdatePhoneCommit);
        ShopRun.idleUntil(update::isFinishing);
        // The update screen's result goes back to the check screen, which then finishes too; the
        // stored phone is now the new number.
        giveBack(validate, update);
        assertTrue(validate.isFinishing());
        assertEquals("13500135000", UserUtils.getPhone());

        // what the server keeps: the profile as the "my" tab reads it (2009)
        String profile = profile();
        // The JSON is checked by substring, so key order does not matter but spacing has to match
        // exactly; "sex":1 follows the 男 choice made above.
        assertTrue(profile, profile.contains("\"nickname\":\"麦穗\"") && profile.contains("\"sex\":1")
                && profile.contains("\"phone\":\"13500135000\"") && profile.contains(head));
    }

    @Test
    public void maskedPhone() {
        // Eleven digits keep the first three and the last four; seven digits keep the first three
        // and four stars; an empty phone stays empty.
        UserUtils.setPhone("13812345678");
        assertEquals("138****5678", UserUtils.getPhoneStar());
        UserUtils.setPhone("1381234");
        assertEquals("138****", UserUtils.getPhoneStar());
        UserUtils.setPhone("");
        assertEquals("", UserUtils.getPhoneStar());
    }

    /** The profile (2009) as the server keeps it, in JSON. */
    private static String profile() {
        // The one-element array lets the anonymous callback hand back the data, and the method
        // polls until it is set.
        String[] out = new String[1];
        Map<String, Object> map = new HashMap<>();
        map.put("login_token", UserUtils.getToken());
        Api.request0(2009, map, new MyCallBack<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String data, int code, String msg) {
                out[0] = data;
            }
        });
        ShopRun.idleUntil(() -> out[0] != null);
        return out[0];
    }

    /** The activity the screen starts for a result (earlier starts are passed over), built from its intent. */
    static <T extends Activity> T answerFrom(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        ShopRun.idleUntil(() -> {
            // Drains every queued start-for-result and keeps the last one that names the wanted
            // class. Starts without a component, such as the camera and album intents, are
            // skipped. Running inside idleUntil makes it retry until the start appears.
            for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        // Building from the found intent gives the new screen the extras its starter put there.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void giveBack(Activity to, Activity finished) {
        // The finished screen's own intent, which answerFrom built from the start intent, is
        // passed as the request, together with the result code and data the screen set before
        // finishing.
        Shadows.shadowOf(to).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        ShopRun.settle();
    }

    /**
     * Unlike the tab test's helper, this one has no visibility check; the cast assumes a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
