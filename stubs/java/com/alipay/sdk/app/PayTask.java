// Stand-in for the Alipay SDK's PayTask: Alipay, the payment service that takes the payment, is not
// here. payV2 takes the order's pay info and answers as Alipay does when nothing was paid (result
// status 6001, the payer left the cashier): nothing is ever paid through it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The result map of a payment: resultStatus ("9000" paid), result and memo. Runs off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未支付");
        return result;
    }
}
