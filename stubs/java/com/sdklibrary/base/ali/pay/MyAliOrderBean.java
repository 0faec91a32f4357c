// Stand-in for the author's SDK wrapper library com.sdklibrary (Alipay part), written from the app's callers.
// It hands the payment on to the served Alipay SDK (com.alipay.sdk.app.PayTask).
package com.sdklibrary.base.ali.pay;

/**
 * The order handed to MyAliPay: the signed order string.
 */
public class MyAliOrderBean {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
