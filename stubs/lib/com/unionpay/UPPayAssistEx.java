/*
 * Stand-in for UnionPay's payment control (com.unionpay.UPPayAssistEx), which no registry serves.
 * No payment is made: it answers the calling activity's onActivityResult with the "pay_result" of a
 * cancelled payment, unless a test's own call has set another answer. Only when a test has set
 * "success" does it first do what UnionPay's backend does after a payment: it posts the trade number
 * (tn) with respCode 00 to the address the merchant gave UnionPay for its notices (BACK_URL: the
 * stand-in server's /pay/unionpaynotify).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;
    private static final String BACK_URL = "https://great.example/pay/unionpaynotify";
    private static String answer = "cancel";

    /**
     * For tests only: "success", "fail" or "cancel".
     */
    public static void setAnswerForTest(String payResult) {
        answer = payResult;
    }

    /**
     * spId, sysProvider and mode are ignored here, while UnionPay uses mode to choose its
     * production ("00") or test ("01") environment.
     */
    public static int startPay(final Activity activity, String spId, String sysProvider, final String tn, String mode) {
        final String result = answer;
        final Intent data = new Intent().putExtra("pay_result", result);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.equals("success")) {
                    notifyMerchant(tn);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                            onResult.setAccessible(true);
                            onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }).start();
        // Always 0 here; UnionPay returns -1 when its payment plugin is not installed.
        return 0;
    }

    private static void notifyMerchant(String tn) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BACK_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("tn=" + URLEncoder.encode(tn, "UTF-8") + "&respCode=00").getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
