/*
 * Keeps the signed-in user's token and profile, the third-party login platform and openId, and a
 * default address id in SPUtils preferences, with one key per field. setLoginData writes the whole
 * profile from a login response, and the single setters each update one key. exitLogin resets the
 * profile keys to empty strings and sex to 1, and leaves platform, openId and addressId as they
 * were. When a key is unset, getters return "" for strings, null for platform and openId, 1 for
 * sex and 0 for the address.
 */
package com.lorrinor.mmtm.utils;

import android.text.TextUtils;

import com.github.androidtools.SPUtils;
import com.lorrinor.mmtm.module.my.response.LoginRes;

public class UserUtils {

    public static void setPlatform(String platform) {
        SPUtils.setPrefString("platform", platform);
    }

    public static void setOpenId(String openId) {
        SPUtils.setPrefString("openId", openId);
    }

    public static String getPlatform() {
        return SPUtils.getString("platform", null);
    }

    public static String getOpenId() {
        return SPUtils.getString("openId", null);
    }

    public static void setLoginData(LoginRes loginRes) {
        SPUtils.setPrefString("token", loginRes.getLogin_token());
        SPUtils.setPrefString("nick", loginRes.getNickname());
        SPUtils.setPrefString("head_url", loginRes.getHead_url());
        SPUtils.setPrefInt("sex", loginRes.getSex());
        SPUtils.setPrefString("phone", loginRes.getPhone());
    }


    public static String getToken() {
        // This returns "" both when no token was ever saved and after exitLogin, so callers cannot
        // tell the two cases apart.
        return SPUtils.getString("token", "");
    }


    public static void exitLogin() {
        SPUtils.setPrefString("token", "");
        SPUtils.setPrefString("nick", "");
        SPUtils.setPrefString("head_url", "");
        // Sex is reset to 1, the same value getSex falls back to by default.
        SPUtils.setPrefInt("sex", 1);
        SPUtils.setPrefString("phone", "");
    }

    public static void setPhone(String phone) {
        SPUtils.setPrefString("phone", phone);
    }


    public static void setSex(int sex) {
        SPUtils.setPrefInt("sex", sex);
    }


    public static void setToken(String token) {
        SPUtils.setPrefString("token", token);
    }


    public static void setHeadUrl(String headUrl) {
        SPUtils.setPrefString("head_url", headUrl);
    }


    public static String getNick() {
        return SPUtils.getString("nick", "");
    }


    public static String getHeadUrl() {
        return SPUtils.getString("head_url", "");
    }


    public static int getSex() {
        return SPUtils.getInt("sex", 1);
    }

    public static String getSexStr() {
        // Only 1 maps to the first label; any other stored value, such as 0 or 2, gives the
        // second.
        return SPUtils.getInt("sex", 1) == 1 ? "男" : "女";
    }

    public static String getPhone() {
        return SPUtils.getString("phone", "");
    }

    public static String getPhoneStar() {
        String phone = SPUtils.getString("phone", "");
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() >= 8) {
            // The first three characters and everything from index 7 on are kept, and indices 3 to
            // 6 are masked. For example, 12345678901 becomes 123****8901.
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        } else {
            // For shorter numbers, everything after the third character is dropped. For example,
            // 12345 becomes 123****.
            return phone.substring(0, 3) + "****";
        }

    }

    public static void setDefAddress(int id) {
        SPUtils.setPrefInt("addressId", id);
    }

    public static int getDefAddress() {
        // This returns 0 when no default address has been saved.
        return SPUtils.getInt("addressId", 0);
    }
}
