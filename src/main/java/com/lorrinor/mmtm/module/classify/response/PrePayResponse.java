/*
 * Pairs the WeChat and AliPay payment data in one response. Each part is stored as given and reads
 * as null when never set.
 */
package com.lorrinor.mmtm.module.classify.response;

public class PrePayResponse {
    private WechatPayData wechat_data;
    private AliPayData alipay_data;

    public WechatPayData getWechat_data() {
        return wechat_data;
    }

    public void setWechat_data(WechatPayData wechat_data) {
        this.wechat_data = wechat_data;
    }

    public AliPayData getAlipay_data() {
        return alipay_data;
    }

    public void setAlipay_data(AliPayData alipay_data) {
        this.alipay_data = alipay_data;
    }
}
