package com.lorrinor.mmtm.base;

import com.lorrinor.mmtm.utils.GsonUtils;

/**
 * Envelope of every server reply: {code, msg, data}. code 1 is success; 104 means the login
 * token is missing or no longer valid.
 */
public class ResponseObj<T> {
    /**
     * code stays 0, which counts as failure, when the reply carries no code.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Only 1 is success; 104 and every other code count as failure.
        return code == 1;
    }

    /**
     * The JSON text of the envelope, which MyCallBack parses again.
     */
    @Override
    public String toString() {
        return GsonUtils.get().toJson(this);
    }
}
