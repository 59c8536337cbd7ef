package com.nordetec.www.model;

import java.util.Map;

/**
 * The map AliPay's PayTask.payV2 returns, with the keys resultStatus, result and memo. A missing
 * map or key reads as "", so the status can be switched on without a null check.
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        if (rawResult.get("resultStatus") != null) {
            resultStatus = rawResult.get("resultStatus");
        }
        if (rawResult.get("result") != null) {
            result = rawResult.get("result");
        }
        if (rawResult.get("memo") != null) {
            memo = rawResult.get("memo");
        }
    }

    /**
     * "9000" means paid and "6001" cancelled by the user; any other value is a failure.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
