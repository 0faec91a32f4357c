package com.lorrinor.mmtm.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about the installed app and the device, sent with the init request and with orders.
 */
public class AppInfoUtils {

    /**
     * Manifest meta-data (application level) that names the channel the app was published through.
     */
    public static final String CHANNEL_KEY = "APP_CHANNEL";

    /**
     * @return the channel from the manifest meta-data CHANNEL_KEY, "" when it is not set
     */
    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none. getString with a default also
            // covers a missing key or a value that is not a string: a numeric value such as 123 is
            // stored as an Integer and reads as "".
            return metaData == null ? "" : metaData.getString(CHANNEL_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the hardware address of wlan0, like "a0:b1:c2:d3:e4:f5", or "" when there is none
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only wlan0 counts; getHardwareAddress is null for interfaces without an address.
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // A colon before every byte but the first: six bytes give five colons.
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // %02x keeps the leading zero and treats the byte as unsigned: 0x0a gives
                        // "0a", (byte) 0xf5 gives "f5".
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return the device's id for this app (Settings.Secure.ANDROID_ID), sent as "android_id"
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the versionCode of the installed app, 0 if it cannot be read
     */
    public static int getAppVersionCode(Context context) {
        try {
            // 0 on failure, lower than any versionCode a build can have.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
