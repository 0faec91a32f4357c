package com.lorrinor.mmtm.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the QQ app is installed, asked before QQ login or share.
 */
public class CheckQQ {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isQQInstalled(Context context) {
        try {
            // The exception is the answer: getPackageInfo throws NameNotFoundException when the
            // package is absent. From Android 11 the package must be visible through the
            // manifest's queries, or it reads as not installed.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean noInstall(Context context) {
        return !isQQInstalled(context);
    }
}
