/*
 * Stand-in for the Alipay payment call (com.alipay.sdk.app.PayTask), which no registry serves.
 * No payment is made: it answers resultStatus 6001 (cancelled by the user), unless a test's own
 * call has set another status. Only when a test has set "9000" (paid) does it also do what Alipay's
 * backend does after a payment: it posts out_trade_no, total_fee and trade_status=TRADE_SUCCESS,
 * read from the order string the merchant's server made, to that order's notify_url.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {

    private static String answer = "6001";

    /**
     * For tests only: "9000" paid, "8000" being confirmed, "4000" failed, "6001" cancelled,
     * "6002" network error.
     */
    public static void setAnswerForTest(String resultStatus) {
        answer = resultStatus;
    }

    /**
     * The activity is ignored here, unlike the real PayTask, which uses it to open the payment
     * screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real call: run it off the main thread.
     */
    public String pay(String orderInfo, boolean showLoading) {
        // showLoading is ignored; the real call shows a loading view when it is true.
        if (answer.equals("9000")) {
            notifyMerchant(orderInfo);
        }
        return "resultStatus={" + answer + "};memo={};result={}";
    }

    private static void notifyMerchant(String orderInfo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                        + "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
                        + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A field of the order string: key="value"&... */
    private static String field(String orderInfo, String key) {
        for (String item : orderInfo.split("&")) {
            if (item.startsWith(key + "=")) {
                return item.substring(key.length() + 1).replace("\"", "");
            }
        }
        return "";
    }
}
