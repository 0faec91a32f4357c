/*
 * Packs a JSON payload into the binary body that Api posts. The body is either AES-CBC encrypted
 * and Base64 text (mode 1) or gzip-compressed (mode 0). A header comes in front, with fields in a
 * fixed order: session, action code, random code, body length, timestamp, check-code offset, check
 * code, OS type, mode and a random reserve string. The public overloads differ only in how they
 * get the JSON: Gson for maps and objects, or the string as given.
 */
package com.lorrinor.mmtm.network;

import android.util.Base64;

import com.github.androidtools.SPUtils;
import com.google.gson.Gson;
import com.lorrinor.mmtm.AppXml;
import com.lorrinor.mmtm.network.utils.AESUtils;
import com.lorrinor.mmtm.network.utils.ByteUtil;
import com.lorrinor.mmtm.network.utils.GZipUtil;
import com.lorrinor.mmtm.network.utils.MD5Util;
import com.lorrinor.mmtm.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestUtils {

    public static RequestBody getParams0(int actionId, Object o) {
        return getParams(actionId, 0, new Gson().toJson(o));
    }

    public static RequestBody getParams0(int actionId, Map params) {
        return getParams(actionId, 0, new Gson().toJson(params));
    }

    public static RequestBody getParams0(int actionId, String json) {
        return getParams(actionId, 0, json);
    }

    public static RequestBody getParams1(int actionId, Object o) {
        return getParams(actionId, 1, new Gson().toJson(o));
    }

    public static RequestBody getParams1(int actionId, Map params) {
        return getParams(actionId, 1, new Gson().toJson(params));
    }

    public static RequestBody getParams1(int actionId, String json) {
        return getParams(actionId, 1, json);
    }

    private static RequestBody getParams(int actionId, int encrypttype, String json) {
        Map<String, Object> params = new LinkedHashMap<>();
        // 包头
        String session = SPUtils.getString("mmtm", AppXml.SP_SESSION, "00000000000000000000000000000000");
        // Because it goes through the string form, any actionId outside -32768..32767 throws
        // NumberFormatException; 3006, for example, becomes the short 3006.
        Short actionIdShort = Short.parseShort(actionId + "");
        String randomCode = StringUtil.getRandomNumbers(12);
        // 时间戳
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        byte checkCodestart = ByteUtil.getRandomByte(28);  //check_codestart
        byte encryptMode = (byte) encrypttype;   //1: AES, 其他: gzip
        String reserve = StringUtil.getRandomString(15, false);
        byte[] bodydata;

        if (encryptMode == 1) {   //AES
            // Key and IV are read as Base64 strings from the mmtm preferences and decoded before
            // encryption. The ciphertext is then Base64-encoded again, and its text bytes become
            // the body.
            String aesKey = SPUtils.getString("mmtm", AppXml.SP_ENCRYPT_KEY, "");
            String aesIv = SPUtils.getString("mmtm", AppXml.SP_ENCRYPT_IV, "");
            String encrypted = Base64.encodeToString(AESUtils.AES_cbc_encrypt(
                    json.getBytes(), Base64.decode(aesKey, Base64.NO_WRAP), Base64.decode(aesIv, Base64.NO_WRAP)), 32);
            bodydata = encrypted.getBytes();
        } else {  //gzip
            bodydata = GZipUtil.compress(json.getBytes());
        }

        String check_code = buildCheckCode(randomCode, "" + timestamp, new String(bodydata), checkCodestart);  //check code
        int body_length = bodydata != null ? bodydata.length : 0;  //body 长度

        // Insertion order here is the byte order of the header, since writeConfig walks the
        // LinkedHashMap in that order; moving a put moves its field.
        params.put("session", session);
        params.put("actionId", actionIdShort);
        params.put("randomCode", randomCode);
        // This is autoboxed as Integer, so it takes 4 bytes; osType and encryptMode are Bytes and
        // take 1 byte each.
        params.put("body_length", body_length);
        params.put("timestamp", timestamp);
        params.put("check_codestart", checkCodestart);
        params.put("check_code", check_code);
        params.put("osType", (byte) 1);
        params.put("encryptMode", encryptMode);
        params.put("reserve", reserve);

        byte[] headBytes = writeHeadBytes(params);  //包头
        byte[] result = null;

        int lengthAll = headBytes != null ? headBytes.length : 0;
        if (bodydata != null) lengthAll = lengthAll + bodydata.length;
        // The result is the head bytes followed directly by the body bytes, and the header's
        // body_length equals the body's byte count.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(lengthAll);
        outputStream.write(headBytes, 0, headBytes.length);
        if (bodydata != null) {
            outputStream.write(bodydata, 0, bodydata.length);
        }
        result = outputStream.toByteArray();

        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), result);
    }

    private static byte[] writeHeadBytes(Map<String, Object> map) {
        // Returns null for an empty map, but getParams always passes ten entries, so it never gets
        // null here.
        if (map == null || map.size() == 0) return null;
        else {
            return writeConfig(map);  //生成包头
        }
    }

    /**
     * 按map顺序生成包头信息
     */
    private static byte[] writeConfig(Map<String, Object> map) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            Set<String> keys = map.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Object value = map.get(iterator.next());
                // Each value is written by its boxed type: a Byte takes 1 byte, a Short 2 and an
                // Integer 4 (big-endian). A String takes one byte per char, with the high byte
                // dropped. Values of any other type are skipped.
                if (value instanceof Byte)
                    dos.writeByte((Byte) value);
                else if (value instanceof Short)
                    dos.writeShort((Short) value);
                else if (value instanceof Integer)
                    dos.writeInt((Integer) value);
                else if (value instanceof String)
                    dos.writeBytes((String) value);
            }
        } catch (Exception e) {
            // An IOException is printed, and the bytes written so far are still returned.
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 取MD5中从checkCodeStart开始的4个字符作为校验码
     */
    final private static String buildCheckCode(String randomCode, String timeStamp, String body, int checkCodeStart) {
        String result = randomCode + "<" + timeStamp + "=" + body + ">" + randomCode;
        // The digest text is sliced at checkCodeStart for four chars, so checkCodeStart+4 must not
        // exceed its length. With a 32-char hex digest, an offset of 10 takes chars 10 to 13. For
        // example, random code R, timestamp 100 and body B hash the string R<100=B>R.
        return MD5Util.MD5(result).subSequence(checkCodeStart, checkCodeStart + 4).toString();
    }
}
