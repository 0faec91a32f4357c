/*
 * Builds the payload for an init request from a Context: the install channel, a device string made
 * of the MAC address and Android ID and then gzip-compressed, and the app version code. The
 * constructor fills all three, and getters and setters expose them.
 */
package com.lorrinor.mmtm.module.home.request;

import android.content.Context;

import com.lorrinor.mmtm.network.utils.GZipUtil;
import com.lorrinor.mmtm.utils.AppInfoUtils;

public class InitRequest {

    private String channel;
    private String device;
    private int app_version;

    public InitRequest(Context mContext) {
        try {
            channel = AppInfoUtils.getChannel(mContext);

            // The device string joins MAC and the value returned by getAndroidId, in the format
            // "MAC&<mac>=android_id&<id>".
            String macId = AppInfoUtils.getMacAddress(mContext);
            String android_id = AppInfoUtils.getAndroidId(mContext);
            String info = "MAC&" + macId + "=android_id&" + android_id;

            // The compressed bytes are wrapped back into a String using the platform default
            // charset.
            device = new String(GZipUtil.compress(info.getBytes()));

            app_version = AppInfoUtils.getAppVersionCode(mContext);
        } catch (Exception e) {
            // Any exception stops filling at the failing step and leaves later fields at their
            // defaults. For example, if reading the MAC throws, channel is set but device stays
            // null and app_version stays 0.
            e.printStackTrace();
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getApp_version() {
        return app_version;
    }

    public void setApp_version(int app_version) {
        this.app_version = app_version;
    }
}
