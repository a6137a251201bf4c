/*
 * The status is read only when parse() runs. Before that, or with a null map or no resultStatus
 * key, getResultStatus() returns null.
 */
package com.selvono.youth.voice.business.payment;

import java.util.Map;

/**
 * The result map the Alipay SDK hands back; parse() reads its status ("9000" is paid).
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
