// Stand-in for the author's SDK wrapper library com.sdklibrary (WeChat part), written from the app's callers.
// WeChat can not be reached here: WeChat counts as not installed, sign-in and share answer cancelled, pay
// answers unpaid, and only a test's own call sets another answer; what the app hands in is kept for tests.
package com.sdklibrary.base.wx.pay;

/**
 * The prepaid order handed to MyWXPay.
 */
public class MyWXOrderBean {

    private String appId;
    private String mch_id;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
