package com.peltaren.greatgame.pay;

/**
 * 网络请求操作
 */
public abstract class PayRequest<P extends PayRequest.RequestParams> {

    /**
     * Values passed as payType to requestPayInfo. Any other value matches no case.
     */
    public static class PayType {
        //支付宝支付
        public static final int ALIPAY = 1;
        //银联支付
        public static final int UNIONPAY = 2;
    }

    /**
     * 执行请支付信息获取操作
     * 结果返回info对象：json字符串
     * @param payType 支付类型：{@link PayRequest.PayType}
     * @param params 支付参数对象
     * @param infoInterface 回调接口
     */
    public final void requestPayInfo(int payType, P params, RequestInterface infoInterface) {
        // An unknown payType calls neither method, so infoInterface never receives any callback.
        switch (payType) {
            case PayType.ALIPAY:
                requestAlipayPayInfo(params, infoInterface);
                break;
            case PayType.UNIONPAY:
                requestUnionpayPayInfo(params, infoInterface);
                break;
        }
    }

    /**
     * 接口请求响应回调
     */
    public interface RequestInterface {

        /**
         * 请求成功响应 银联
         * @param unionpayInfo 银联支付信息
         */
        public void onResponseUnionpay(String unionpayInfo);

        /**
         * 请求成功响应 支付宝
         * @param alipayInfo 支付宝支付信息
         */
        public void onResponseAlipay(String alipayInfo);
        /**
         * 请求异常返回
         */
        public void onError();
    }

    /**
     * Marker type only. Implementations such as WertyPayParams carry their own fields.
     */
    public interface RequestParams {

    }

    /**
     * 支付宝支付信息获取
     */
    public abstract void requestAlipayPayInfo(P params, RequestInterface infoInterface);

    /**
     * 银联支付信息获取
     */
    public abstract void requestUnionpayPayInfo(P params, RequestInterface infoInterface);
}
