// Stands in for Alipay's SDK (billing): payments end unpaid unless a test has set them paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidInTests;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setPaidInTests(boolean paid) {
        paidInTests = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid = paidInTests;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("memo", paid ? "" : "支付未完成");
        result.put("result", "");
        return result;
    }
}
