// Stand-in for the author's helper library com.github.androidtools, written from the app's callers.
package com.github.androidtools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store on SharedPreferences. The Application calls {@link #init(Context)} once; the
 * forms without a file name use the default file "mmtm", which is also the file that
 * network/RequestUtils reads through {@link #getString(String, String, String)}.
 */
public final class SPUtils {

    /**
     * File used by every call that names no file.
     */
    private static final String DEFAULT_FILE = "mmtm";

    private static Context appContext;

    private SPUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context, String file) {
        if (context == null) {
            throw new IllegalStateException("SPUtils.init(Context) has not been called");
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(appContext, DEFAULT_FILE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Reads from the file the first argument names.
     */
    public static String getString(String file, String key, String defValue) {
        return prefs(appContext, file).getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context.getApplicationContext(), DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public static void setPrefInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setPrefBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setPreLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
