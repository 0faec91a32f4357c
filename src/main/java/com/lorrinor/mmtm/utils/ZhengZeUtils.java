package com.lorrinor.mmtm.utils;

import java.util.regex.Pattern;

/**
 * Regular-expression checks on user input.
 */
public class ZhengZeUtils {

    /**
     * Mainland mobile number: 11 digits, "1" then 3-9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return true when the text is not an 11-digit mainland mobile number
     */
    public static boolean notMobile(String phone) {
        // matches() needs the whole text to fit, so spaces or a "+86" prefix count as not mobile.
        // A null phone throws.
        return !MOBILE.matcher(phone).matches();
    }
}
