/*
 * Exception carrying a displayable message and an optional error code, left 0 when only a message
 * is given.
 */
package com.lorrinor.mmtm.base;

/**
 * @Description: 服务器返回信息异常
 */
public class ServerException extends Exception {
    public int errorCode;

    public ServerException(String msg) {
        super(msg);
    }

    public ServerException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
}
