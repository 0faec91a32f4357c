/*
 * Carries the seven WeChat prepay fields as strings filled by deserialization and exposed only
 * through getters; nothing here checks or changes them.
 */
package com.lorrinor.mmtm.module.classify.response;

/**
 * WeChat prepay parameters (PrePayResponse.wechat_data).
 */
public class WechatPayData {
    private String app_id;
    private String partner_id;
    private String prepay_id;
    /**
     * Named with a leading underscore because package is a reserved word in Java.
     */
    private String _package;
    private String nonce_str;
    /**
     * Kept as a String, like every field here, so its value is passed on as received.
     */
    private String time_stamp;
    private String pay_sign;

    public String getApp_id() {
        return app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String get_package() {
        return _package;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public String getPay_sign() {
        return pay_sign;
    }
}
