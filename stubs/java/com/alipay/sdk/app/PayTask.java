// Stand-in for the Alipay App payment SDK (com.alipay.sdk.app) written for this app, with only the
// members the app calls. It is a billing stand-in: no payment service is reachable from here, so
// every payment ends unpaid, as if the user had cancelled. Nothing can make it pay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** "User cancelled": the code the app maps to its "not paid" screen. */
    private static final String RESULT_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, without showing anything, the map {resultStatus="6001", result="",
     * memo=...}. The order is never sent anywhere.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_CANCELLED);
        result.put("result", "");
        result.put("memo", "No payment service is available here; the order was not paid.");
        return result;
    }
}
