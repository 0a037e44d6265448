/*
 * Launches the Unionpay payment with an info string from the server, and turns the Unionpay result
 * intent into a PayResponse code.
 */
package com.peltaren.greatgame.pay.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltaren.greatgame.pay.PayResponse;
import com.unionpay.UPPayAssistEx;

/**
 * 支付操作
 */
public class ActionUnionpay {
    private static final String UNIONPAY_MODE = "00";

    public static void startUnionpay(Activity activity, String unionpayInfo) {
        if (!TextUtils.isEmpty(unionpayInfo)) {
            /*
             * @param mode
             * "00" - 启动银联正式环境
             */
            UPPayAssistEx.startPay(activity, null, null, unionpayInfo, UNIONPAY_MODE);
        }  else {
            // An empty info string leaves nothing to pay with, so the flow ends at once as a
            // server error.
            PayResponse.onResponse(PayResponse.CODE_ERROR);
        }
    }

    /**
     * A null intent, missing extras, or a pay_result other than success, fail or cancel (matched
     * ignoring case) reports nothing, so the listener stays registered.
     */
    public static void unionpayResponse(Intent data) {
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("success")) {
                PayResponse.onResponse(PayResponse.CODE_SUCCESS);
            } else if (str.equalsIgnoreCase("fail")) {
                PayResponse.onResponse(PayResponse.CODE_FAIL);
            } else if (str.equalsIgnoreCase("cancel")) {
                PayResponse.onResponse(PayResponse.CODE_CANCEL);
            }
        }
    }
}
