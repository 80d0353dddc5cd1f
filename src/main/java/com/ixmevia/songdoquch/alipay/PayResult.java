package com.ixmevia.songdoquch.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果。Built from the map the pay call returns, whose keys are resultStatus, result and
 * memo; parseResult reads them. resultStatus "9000" means paid.
 */
public class PayResult {

    private Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
