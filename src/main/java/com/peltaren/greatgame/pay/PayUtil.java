/*
 * Starts a payment by registering the result listener with PayResponse, asking a PayRequest for
 * the payment info string, and handing that string to the matching payment action. The Unionpay
 * result comes back through the host activity, which must forward its result intent to
 * onActivityResult so that the registered listener is told.
 */
package com.peltaren.greatgame.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltaren.greatgame.pay.action.ActionAliPay;
import com.peltaren.greatgame.pay.action.ActionUnionpay;
import com.peltaren.greatgame.pay.sample.WertyPayRequest;

public class PayUtil {
    /**
     * Convenience overload that uses WertyPayRequest and shows every outcome message as a short
     * toast; because the request is used through a raw type, payParams must be a WertyPayParams
     * here.
     */
    public static void startPay(final Activity activity, int payType, PayRequest.RequestParams payParams) {
        startPay(activity, payType, new WertyPayRequest(), payParams, new PayResponse.PayResponseInterface() {
            @Override
            public void paySuccess(String msg) {
                showMsg(activity, msg);
            }

            @Override
            public void payProgress(String msg) {
                showMsg(activity, msg);
            }

            @Override
            public void payFailure(String msg) {
                showMsg(activity, msg);
            }

            @Override
            public void payCancel(String msg) {
                showMsg(activity, msg);
            }
        });
    }

    /**
     * 操作封装 启动支付请求
     * @param activity Activity实例
     * @param payType 支付类型 ｛@link PayType｝
     * @param request 请求对象
     * @param payParams 支付参数
     * @param payInterface 回调接口
     */
    public static void startPay(final Activity activity, int payType, PayRequest request,
                                PayRequest.RequestParams payParams, PayResponse.PayResponseInterface payInterface) {
        // Registered before the request starts so that any result, including an early network
        // error, finds the listener.
        PayResponse.setPayResponseInterface(payInterface);
        request.requestPayInfo(payType, payParams, new PayRequest.RequestInterface() {
            @Override
            public void onResponseUnionpay(String unionpayInfo) {
                ActionUnionpay.startUnionpay(activity, unionpayInfo);
            }

            @Override
            public void onResponseAlipay(String alipayInfo) {
                ActionAliPay.startAlipay(activity, alipayInfo);
            }

            @Override
            public void onError() {
                // A failed info request is reported as a network error, which reaches payFailure
                // with the network message.
                PayResponse.onResponse(PayResponse.CODE_NET_ERROR);
            }
        });
    }

    private static void showMsg(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    public static void onActivityResult(Intent data) {
        ActionUnionpay.unionpayResponse(data);
    }
}
