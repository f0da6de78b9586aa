/*
 * Stand-in for the Alipay SDK (no registry serves it): a billing service, so this never takes
 * money. See README.md. Every order is answered unpaid: resultStatus 6001, cancelled by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "6001";
    public static final String BAD_ORDER = "4000";

    public PayTask(Activity activity) {
    }

    /** Takes the signed order string; blocks like the real cashier, so call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", TextUtils.isEmpty(orderInfo) ? BAD_ORDER : UNPAID);
        result.put("result", "");
        result.put("memo", TextUtils.isEmpty(orderInfo) ? "order missing" : "cancelled");
        return result;
    }
}
