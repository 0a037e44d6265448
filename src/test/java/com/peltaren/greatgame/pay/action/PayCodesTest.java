/*
 * Checks PayResponse's dispatch of result codes to the listener set through
 * setPayResponseInterface, and the two ways results turn into those codes: ActionAliPay.toCode for
 * Alipay result strings and ActionUnionpay.unionpayResponse for UnionPay intents. The listener is
 * one-shot, so listen() is called again before each result that should be heard, and heard records
 * every callback in order.
 */
package com.peltaren.greatgame.pay.action;

import android.content.Intent;

import com.peltaren.greatgame.pay.PayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayCodesTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void eachCodeReachesItsCallbackOnce() {
        // The loop relies on the codes being consecutive ints from CODE_SUCCESS to CODE_PROGRESS;
        // six codes give six entries, one each despite the two calls.
        for (int code = PayResponse.CODE_SUCCESS; code <= PayResponse.CODE_PROGRESS; code++) {
            listen();
            PayResponse.onResponse(code);
            PayResponse.onResponse(code); // 回调之后监听已清除
        }
        // The network and server errors both arrive through payFailure, each with its own message.
        assertEquals("[成功 支付成功！, 失败 支付失败！, 取消 用户取消了支付, 失败 网络连接失败~, 失败 服务器处理错误~, 确认中 支付结果确认中]", heard.toString());
    }

    @Test
    public void alipayStatusesMapToCodes() {
        String[] statuses = {"9000", "8000", "6001", "6002", "4000", "5000"};
        int[] codes = {PayResponse.CODE_SUCCESS, PayResponse.CODE_PROGRESS, PayResponse.CODE_CANCEL,
                PayResponse.CODE_NET_ERROR, PayResponse.CODE_FAIL, PayResponse.CODE_FAIL};
        for (int i = 0; i < statuses.length; i++) {
            // The input has the shape the PayTask stub returns; the status is the assertion
            // message, so a failure names it, and 4000 and 5000 both map to CODE_FAIL.
            assertEquals(statuses[i], codes[i], ActionAliPay.toCode("resultStatus={" + statuses[i] + "};memo={};result={}"));
        }
    }

    @Test
    public void unionpayResultsIgnoreCaseAndUnknownOnesKeepTheListener() {
        listen();
        // A null intent and an unknown pay_result are both ignored without clearing the listener,
        // so the SUCCESS that follows is still heard.
        ActionUnionpay.unionpayResponse(null);
        ActionUnionpay.unionpayResponse(new Intent().putExtra("pay_result", "unknown"));
        ActionUnionpay.unionpayResponse(new Intent().putExtra("pay_result", "SUCCESS"));
        listen();
        ActionUnionpay.unionpayResponse(new Intent().putExtra("pay_result", "Fail"));
        listen();
        ActionUnionpay.unionpayResponse(new Intent().putExtra("pay_result", "cancel"));
        assertEquals("[成功 支付成功！, 失败 支付失败！, 取消 用户取消了支付]", heard.toString());
    }

    private void listen() {
        PayResponse.setPayResponseInterface(new PayResponse.PayResponseInterface() {
            @Override
            public void paySuccess(String msg) {
                heard.add("成功 " + msg);
            }

            @Override
            public void payProgress(String msg) {
                heard.add("确认中 " + msg);
            }

            @Override
            public void payFailure(String msg) {
                heard.add("失败 " + msg);
            }

            @Override
            public void payCancel(String msg) {
                heard.add("取消 " + msg);
            }
        });
    }
}
