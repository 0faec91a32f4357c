/*
 * Tests the request packet built by RequestUtils and the response handling of MyCallBack and
 * MyCallBackForSina. The packet test stores a session, key and IV in preferences, builds the same
 * map as a gzip body in mode 0 and an AES body in mode 1, and open parses the 76-byte header,
 * checks each field and the check code, and recovers the JSON. It then posts the gzip packet to
 * the local MmtmServer. The callback tests call onResponse directly with a null call and collect
 * what reaches onSuccess or onError into lists. tearDown stops the server, which only the packet
 * test starts.
 */
package com.lorrinor.mmtm.network;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.github.androidtools.SPUtils;
import com.github.retrofitutil.NetWorkManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrinor.mmtm.AppXml;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.base.MyCallBackForSina;
import com.lorrinor.mmtm.base.ServerException;
import com.lorrinor.mmtm.module.home.response.AdvertRes;
import com.lorrinor.mmtm.module.home.response.HomeRecommendGoodsRes;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.server.MmtmServer;
import com.lorrinor.mmtm.utils.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The packet every request travels in (RequestUtils) and how MyCallBack reads the server's envelope. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * 32 characters, the width of the session field that open reads first.
     */
    private static final String SESSION = "0123456789abcdef0123456789abcdef";
    /**
     * 16 ASCII bytes each, the size AES-128 needs for a key and CBC needs for an IV.
     */
    private static final byte[] KEY = "k3y-of-16-bytes!".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "iv-of-16-bytes!!".getBytes(StandardCharsets.US_ASCII);

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void packetHeaderAndBodyDecodeInGzipAndAesModesAndTheServerAnswersIt() throws Exception {
        // what SplashActivity stores from init (1000)
        SPUtils.setPrefString(AppXml.SP_SESSION, SESSION);
        // Stored as Base64 with NO_WRAP; open decodes them with DEFAULT, which also accepts
        // unwrapped text.
        SPUtils.setPrefString(AppXml.SP_ENCRYPT_KEY, Base64.encodeToString(KEY, Base64.NO_WRAP));
        SPUtils.setPrefString(AppXml.SP_ENCRYPT_IV, Base64.encodeToString(IV, Base64.NO_WRAP));
        // A LinkedHashMap keeps insertion order, so the body JSON has phone before type, matching
        // the exact string the decoded body is compared with.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("phone", ShopRun.PHONE);
        map.put("type", "2");
        String json = "{\"phone\":\"" + ShopRun.PHONE + "\",\"type\":\"2\"}";

        // Kept in a variable because it is also sent to the server below; the mode byte open
        // checks is 0 for getParams0 and 1 for getParams1.
        RequestBody gzip = RequestUtils.getParams0(1001, map);
        assertEquals(json, open(gzip, 1001, 0));
        assertEquals(json, open(RequestUtils.getParams1(2002, map), 2002, 1));

        // sent for real, the server reads the phone from it and sends the SMS code
        MmtmServer server = ShopRun.startServer();
        // The gzip body is posted raw to v1/ and the answer read as a string; code 1 is the
        // success code, as in the callback tests below.
        String answer = NetWorkManager.getGeneralStringClient().create(IRequest.class).request("v1/", gzip).execute().body();
        assertEquals(1, JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt());
        // The server keeps an SMS code for the phone, which it could only have read by decoding
        // the body.
        assertNotNull(server.lastSmsCode(ShopRun.PHONE));
    }

    /** Checks the 76-byte header field by field and returns the body's JSON, unzipped or decrypted. */
    public static String open(RequestBody body, int actionId, int mode) throws Exception {
        Buffer sink = new Buffer();
        body.writeTo(sink);
        byte[] packet = sink.readByteArray();
        ByteBuffer head = ByteBuffer.wrap(packet);
        assertEquals(SPUtils.getString(AppXml.SP_SESSION, ""), ascii(head, 32));
        assertEquals(actionId, head.getShort());
        String random = ascii(head, 12);
        assertTrue(random, random.matches("\\d{12}"));
        int length = head.getInt();
        int timestamp = head.getInt();
        // The timestamp is in seconds since the epoch and must be within 60 seconds of the test's
        // clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - timestamp) < 60);
        int checkStart = head.get();
        String checkCode = ascii(head, 4);
        assertEquals(1, head.get());
        assertEquals(mode, head.get());
        // ISO-8859-1 gives one char per byte, so this holds for any 15 bytes; reading them brings
        // the position to 76.
        assertEquals(15, ascii(head, 15).length());
        assertEquals(76, head.position());
        // The length field must count every byte after the header, so nothing trails the body.
        assertEquals(packet.length - 76, length);
        byte[] sent = new byte[length];
        head.get(sent);
        // the check code: 4 hex digits from check_codestart of md5(random<timestamp=body as sent>random)
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // For random r, timestamp t and body b the signed bytes are r<t=b>r, where b is the Base64
        // text as sent, not the decoded JSON.
        signed.write((random + "<" + timestamp + "=").getBytes(StandardCharsets.US_ASCII));
        signed.write(sent);
        signed.write((">" + random).getBytes(StandardCharsets.US_ASCII));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.toByteArray())) md5.append(String.format("%02x", b));
        // The check start is read as a signed byte and must be 0 to 28 so four hex chars fit in
        // the 32-char digest; a start of 5 takes chars 5 to 8.
        assertTrue(checkStart >= 0 && checkStart + 4 <= 32);
        assertEquals(md5.substring(checkStart, checkStart + 4), checkCode);

        // The body is Base64 text in both modes; mode 1 is decrypted with AES-CBC and the stored
        // key and IV, and any other mode is read as gzip.
        byte[] data = Base64.decode(sent, Base64.DEFAULT);
        if (mode == 1) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(SPUtils.getString(AppXml.SP_ENCRYPT_KEY, ""),
                    Base64.DEFAULT), "AES"), new IvParameterSpec(Base64.decode(SPUtils.getString(AppXml.SP_ENCRYPT_IV, ""), Base64.DEFAULT)));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        byte[] buffer = new byte[256];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Reads exactly length bytes, advancing the buffer, and maps each byte to one char, so a
     * non-ASCII byte still counts as one char.
     */
    private static String ascii(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * A filled array parses to objects, while an empty array reaches onSuccess as null, whether it
     * is the whole data or a field inside it.
     */
    @Test
    public void successBodyParsesTWithEmptyArraysReadAsNull() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Object> got = new ArrayList<>();
        new MyCallBack<List<AdvertRes>>(activity) {
            @Override
            public void onSuccess(List<AdvertRes> adverts, int code, String msg) {
                got.add(adverts.get(0).getImage_url());
            }
        }.onResponse(null, Response.success("{\"code\":1,\"msg\":\"ok\",\"data\":[{\"id\":\"7\",\"image_url\":\"http://x/a.png\"}]}"));
        new MyCallBack<List<AdvertRes>>(activity) {
            @Override
            public void onSuccess(List<AdvertRes> adverts, int code, String msg) {
                got.add(adverts);
            }
        }.onResponse(null, Response.success("{\"code\":1,\"msg\":\"ok\",\"data\":[]}"));
        new MyCallBack<HomeRecommendGoodsRes>(activity) {
            @Override
            public void onSuccess(HomeRecommendGoodsRes res, int code, String msg) {
                got.add(res.getList());
            }
        }.onResponse(null, Response.success("{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[]}}"));
        // Three entries show that all three onSuccess calls ran.
        assertEquals(3, got.size());
        assertEquals("http://x/a.png", got.get(0));
        assertNull(got.get(1));
        assertNull(got.get(2));
    }

    @Test
    public void code104ClearsTheTokenAndOpensLoginOtherCodesGoToOnErrorWithTheServersMessage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Throwable> errors = new ArrayList<>();
        UserUtils.setToken("stale-token");
        // Code 104 must empty the token and start LoginActivity without reaching onError.
        callBack(activity, errors).onResponse(null, Response.success("{\"code\":104,\"msg\":\"登录已失效，请重新登录\",\"data\":null}"));
        assertTrue(TextUtils.isEmpty(UserUtils.getToken()));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(errors.isEmpty());

        UserUtils.setToken("good-token");
        callBack(activity, errors).onResponse(null, Response.success("{\"code\":0,\"msg\":\"您已领取过新人礼包\",\"data\":null}"));
        assertEquals("good-token", UserUtils.getToken());
        // getNextStartedActivity removes the intent it returns, so null here means code 0 started
        // nothing after the login intent read above.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Any other code reaches onError as a ServerException carrying the server's msg, and the
        // token is left as it was.
        assertEquals("您已领取过新人礼包", errors.get(0).getMessage());
        assertTrue(errors.get(0) instanceof ServerException);
        assertEquals("您已领取过新人礼包", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An HTTP error status with an empty body gives the message 服务器错误 in both callback classes,
     * and neither may reach onSuccess.
     */
    @Test
    public void aStatusWithNoBodyIsAServerErrorInBothCallbacks() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Throwable> errors = new ArrayList<>();
        callBack(activity, errors).onResponse(null, Response.error(403, ResponseBody.create(null, "")));
        new MyCallBackForSina<Object>(activity) {
            @Override
            public void onSuccess(Object o, int code, String msg) {
                throw new AssertionError("no success for a 401");
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                errors.add(e);
                super.onError(e, noToast);
            }
        }.onResponse(null, Response.error(401, ResponseBody.create(null, "")));
        assertEquals(2, errors.size());
        for (Throwable e : errors) assertEquals("服务器错误", e.getMessage());
    }

    /**
     * A MyCallBack whose onSuccess fails the test and whose onError records the error in the given
     * list before running the default handling.
     */
    private static MyCallBack<JsonObject> callBack(Activity activity, List<Throwable> errors) {
        return new MyCallBack<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject o, int code, String msg) {
                throw new AssertionError("no success for code " + code);
            }

            @Override
            public void onError(Throwable e, boolean noToast) {
                errors.add(e);
                super.onError(e, noToast);
            }
        };
    }
}
