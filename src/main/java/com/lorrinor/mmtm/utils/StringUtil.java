package com.lorrinor.mmtm.utils;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * Text helpers: price formatting and the random ASCII fields of the request packet header.
 */
public class StringUtil {

    /**
     * One shared SecureRandom serves every call.
     */
    private static final Random random = new SecureRandom();

    private static final String NUMBERS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Price text with two decimals, for example 12.5 gives "12.50".
     */
    public static String formatDb(double value) {
        // "#0.00" always keeps one integer digit, so 0.5 gives "0.50". The decimal separator
        // follows the default locale.
        return new DecimalFormat("#0.00").format(value);
    }

    /**
     * @return length random digits, one ASCII byte each
     */
    public static String getRandomNumbers(int length) {
        return random(NUMBERS, length);
    }

    /**
     * @param withNumbers true to mix digits in with the letters
     * @return length random ASCII letters (and digits)
     */
    public static String getRandomString(int length, boolean withNumbers) {
        return random(withNumbers ? LETTERS + NUMBERS : LETTERS, length);
    }

    private static String random(String chars, int length) {
        // length must not be negative, since the StringBuilder capacity throws on it; 0 gives "".
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(n) gives an index from 0 to n-1, so every character of chars is equally
            // likely.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
