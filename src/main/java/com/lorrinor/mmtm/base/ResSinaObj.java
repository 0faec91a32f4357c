package com.lorrinor.mmtm.base;

import com.lorrinor.mmtm.utils.GsonUtils;

/**
 * Error part of a Weibo API reply. A successful reply carries no error_code, so the field starts
 * at -1, which MyCallBackForSina reads as success.
 */
public class ResSinaObj<T> {
    /**
     * The initialiser runs when the object is built through the default constructor, so a reply
     * without error_code keeps -1.
     */
    private int error_code = -1;
    private String error;

    public int getError_code() {
        return error_code;
    }

    public String getError() {
        return error;
    }

    /**
     * The JSON text of the object, which MyCallBackForSina parses again.
     */
    @Override
    public String toString() {
        return GsonUtils.get().toJson(this);
    }
}
