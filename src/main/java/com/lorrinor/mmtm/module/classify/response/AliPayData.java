/*
 * Holds a payment parameter string, its signature and a web URL as plain strings, stored and
 * returned unchanged. PrePayResponse carries it next to the WeChat payment data.
 */
package com.lorrinor.mmtm.module.classify.response;

public class AliPayData {
    private String pay_param_str;
    private String sign;
    private String mweb_url;

    public String getMweb_url() {
        return mweb_url;
    }

    public void setMweb_url(String mweb_url) {
        this.mweb_url = mweb_url;
    }


    public String getPay_param_str() {
        return pay_param_str;
    }

    public void setPay_param_str(String pay_param_str) {
        this.pay_param_str = pay_param_str;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
