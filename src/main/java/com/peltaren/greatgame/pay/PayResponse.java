/*
 * Routes a payment outcome code to one registered listener, pairing each code with a fixed message
 * for the user. A caller registers a PayResponseInterface through setPayResponseInterface, and
 * later a payment action calls onResponse with one of the CODE_ constants. The listener is held in
 * one static field, so only the latest registration is kept.
 */
package com.peltaren.greatgame.pay;

/**
 * 支付结果响应
 */
public class PayResponse {

    public interface PayResponseInterface {
        /**
         * 支付成功
         * @param msg 描述信息
         */
        public void paySuccess(String msg);

        /**
         * 支付结果确认中
         * 无法给定支付结果时
         * @param msg 描述信息
         */
        public void payProgress(String msg);

        /**
         * 支付失败
         * @param msg 描述信息
         */
        public void payFailure(String msg);

        /**
         * 支付取消
         * 用户中途取消支付操作
         * @param msg 描述信息
         */
        public void payCancel(String msg);
    }

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAIL = 2;
    public static final int CODE_CANCEL = 3;
    public static final int CODE_NET_ERROR = 4;
    public static final int CODE_ERROR = 5;
    public static final int CODE_PROGRESS = 6;

    public static final String MSG_SUCCESS = "支付成功！";
    public static final String MSG_FAIL = "支付失败！";
    public static final String MSG_CANCEL = "用户取消了支付";
    public static final String MSG_NET_ERROR = "网络连接失败~";
    public static final String MSG_ERROR = "服务器处理错误~";
    public static final String MSG_PROGRESS = "支付结果确认中";

    private static PayResponseInterface mPayInterface = null;

    public static void setPayResponseInterface(PayResponseInterface payInterface) {
        mPayInterface = payInterface;
    }

    /**
     * Does nothing when no listener is registered. Network and server errors both reach payFailure
     * and differ only by message, e.g. CODE_NET_ERROR gives payFailure with MSG_NET_ERROR.
     */
    public static void onResponse(int responseCode) {
        if (mPayInterface != null) {
            switch (responseCode) {
                case CODE_SUCCESS:
                    mPayInterface.paySuccess(MSG_SUCCESS);
                    break;
                case CODE_FAIL:
                    mPayInterface.payFailure(MSG_FAIL);
                    break;
                case CODE_CANCEL:
                    mPayInterface.payCancel(MSG_CANCEL);
                    break;
                case CODE_NET_ERROR:
                    mPayInterface.payFailure(MSG_NET_ERROR);
                    break;
                case CODE_ERROR:
                    mPayInterface.payFailure(MSG_ERROR);
                    break;
                case CODE_PROGRESS:
                    mPayInterface.payProgress(MSG_PROGRESS);
                    break;
            }
            // Clears the listener after any code, even an unmatched one, so each registration
            // receives at most one result and a second onResponse call is ignored.
            mPayInterface = null;
        }
    }
}
