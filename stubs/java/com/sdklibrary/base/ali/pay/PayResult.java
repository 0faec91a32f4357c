// Stand-in for the author's SDK wrapper library com.sdklibrary (Alipay part), written from the app's callers.
// It hands the payment on to the served Alipay SDK (com.alipay.sdk.app.PayTask).
package com.sdklibrary.base.ali.pay;

import java.util.Map;

/**
 * The result map of PayTask.payV2: resultStatus (9000 paid, 6001 cancelled, ...) and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
