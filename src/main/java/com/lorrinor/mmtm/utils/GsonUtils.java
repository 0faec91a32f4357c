package com.lorrinor.mmtm.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing and writing the server's JSON.
 */
public class GsonUtils {

    /**
     * Gson is thread-safe, so this one instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static Gson get() {
        return gson;
    }
}
