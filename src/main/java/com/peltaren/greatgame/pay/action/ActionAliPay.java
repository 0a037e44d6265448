/*
 * Starts an Alipay payment and reports the outcome through PayResponse.onResponse as one of its
 * codes. An empty order string reports CODE_ERROR at once. Otherwise PayTask.pay runs on a new
 * thread, and toCode turns its result string into a code that is delivered on the main thread.
 */
package com.peltaren.greatgame.pay.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.peltaren.greatgame.pay.PayResponse;

/**
 * 支付宝支付操作
 */
public class ActionAliPay {

    public static void startAlipay(final Activity activity, final String alipayInfo) {
        if (TextUtils.isEmpty(alipayInfo)) {
            PayResponse.onResponse(PayResponse.CODE_ERROR);
            return;
        }
        // 支付宝的支付调用是阻塞的，放到子线程，结果回到主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(alipayInfo, true);
                // Posting to the main looper makes PayResponse always receive the result on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PayResponse.onResponse(toCode(result));
                    }
                });
            }
        }).start();
    }

    /**
     * resultStatus: 9000 成功, 8000 结果确认中, 6001 用户取消, 6002 网络错误, 其余为失败
     */
    static int toCode(String result) {
        // The result has the form key={value};key={value}. The status is the text between the
        // braces of the resultStatus item, so "resultStatus={9000};memo={}" gives "9000". If that
        // item is missing, the status stays empty and maps to CODE_FAIL.
        String status = "";
        for (String item : result.split(";")) {
            if (item.startsWith("resultStatus={")) {
                status = item.substring("resultStatus={".length(), item.lastIndexOf('}'));
            }
        }
        if (status.equals("9000")) {
            return PayResponse.CODE_SUCCESS;
        } else if (status.equals("8000")) {
            return PayResponse.CODE_PROGRESS;
        } else if (status.equals("6001")) {
            return PayResponse.CODE_CANCEL;
        } else if (status.equals("6002")) {
            return PayResponse.CODE_NET_ERROR;
        }
        return PayResponse.CODE_FAIL;
    }
}
