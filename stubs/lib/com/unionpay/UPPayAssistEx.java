/*
 * Stand-in for UnionPay's payment control (com.unionpay.UPPayAssistEx), which no registry serves.
 * No payment is made: it answers the calling activity's onActivityResult with the "pay_result" of a
 * cancelled payment, unless a test's own call has set another answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;
    private static String answer = "cancel";

    /**
     * For tests only: "success", "fail" or "cancel".
     */
    public static void setAnswerForTest(String payResult) {
        answer = payResult;
    }

    public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent().putExtra("pay_result", answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }
}
