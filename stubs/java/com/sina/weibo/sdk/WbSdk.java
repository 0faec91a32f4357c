// Stand-in for the Weibo SDK 4.x surface the app uses (com.sina.weibo.sdk; the served 11.x has another API),
// written from the app's callers. Sign-in and share can not be reached here: they answer cancelled, the
// client counts as not installed, and only a test's own call sets another answer.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    /** The app key and redirect the app installed. */
    public static AuthInfo authInfo;

    /** Test hook: whether the Weibo client counts as installed (plain: not installed). */
    public static boolean testInstalled = false;

    public static void install(Context context, AuthInfo authInfo) {
        WbSdk.authInfo = authInfo;
    }

    /**
     * The context is ignored; the SDK looks for the Weibo client on the device.
     */
    public static boolean isWbInstall(Context context) {
        return testInstalled;
    }
}
