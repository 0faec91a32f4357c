package com.lorrinor.mmtm.utils;

import android.support.v4.content.FileProvider;

/**
 * FileProvider for the authority "com.lorrinor.mmtm" that UpgradeApp.install hands the downloaded
 * APK through. The manifest already declares FileProvider itself for packageName + ".provider";
 * a second provider needs a class of its own, since two providers of one class are one component.
 */
public class UpgradeFileProvider extends FileProvider {
}
