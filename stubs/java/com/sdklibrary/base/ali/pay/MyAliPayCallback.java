// Stand-in for the author's SDK wrapper library com.sdklibrary (Alipay part), written from the app's callers.
// It hands the payment on to the served Alipay SDK (com.alipay.sdk.app.PayTask).
package com.sdklibrary.base.ali.pay;

public interface MyAliPayCallback {

    void paySuccess(PayResult payResult);

    void payFail();

    void payCancel();
}
