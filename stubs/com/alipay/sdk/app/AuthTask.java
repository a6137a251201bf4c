// Stand-in for the Alipay SDK's AuthTask (a payment service, not rebuilt): no payment is ever made, so every order ends not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** Answers in Alipay's result form: resultStatus "6001" (not paid: the payment was not completed), empty result. */
    public Map<String, String> authV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
