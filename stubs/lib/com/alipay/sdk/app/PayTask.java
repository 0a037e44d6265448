/*
 * Stand-in for the Alipay payment call (com.alipay.sdk.app.PayTask), which no registry serves.
 * No payment is made: it answers resultStatus 6001 (cancelled by the user), unless a test's own
 * call has set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String answer = "6001";

    /**
     * For tests only: "9000" paid, "8000" being confirmed, "4000" failed, "6001" cancelled,
     * "6002" network error.
     */
    public static void setAnswerForTest(String resultStatus) {
        answer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real call: run it off the main thread.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + answer + "};memo={};result={}";
    }
}
