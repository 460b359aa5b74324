/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing: the real one hands the signed
 * order to the Alipay app or its maker's servers). There is no cashier here, so payV2 never pays:
 * it answers resultStatus "4000" (order failed) for a missing order string and "6001" (not paid, the
 * user left the cashier) otherwise; never "9000". Only test code may answer otherwise, by setting
 * testCashier.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {
    /** Set by tests only: answers payV2 in place of the stand-in (null: the stand-in's unpaid answer). */
    public static volatile Function<String, Map<String, String>> testCashier;

    public PayTask(Activity activity) {
    }

    /** The result map: resultStatus, memo and result, as the real SDK gives them. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Function<String, Map<String, String>> cashier = testCashier;
        if (cashier != null) return cashier.apply(orderInfo);
        Map<String, String> result = new HashMap<>();
        boolean noOrder = orderInfo == null || orderInfo.isEmpty();
        result.put("resultStatus", noOrder ? "4000" : "6001");
        result.put("memo", noOrder ? "订单支付失败" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
