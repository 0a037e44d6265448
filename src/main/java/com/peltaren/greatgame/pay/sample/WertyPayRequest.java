/*
 * Fetches payment info for both payment types from the game server by POSTing the player token and
 * the recharge record id. Each request runs asynchronously. An HTTP failure becomes onError. A
 * successful body is parsed into a bean whose msg field decides the outcome: "succ" passes the
 * data payload on to the RequestInterface, and anything else is shown to the user as a toast.
 */
package com.peltaren.greatgame.pay.sample;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.bean.AlipayBean;
import com.peltaren.greatgame.bean.UnionpayBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.pay.PayRequest;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * 支付请求
 */
public class WertyPayRequest extends PayRequest<WertyPayParams>{

    @Override
    public void requestUnionpayPayInfo(WertyPayParams params, final RequestInterface infoInterface) {
        String url = "https://great.example/pay/unionpay";
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
        requestParams.addBodyParameter("player_token",params.player_token);
        requestParams.addBodyParameter("rec_id",params.rec_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String response) {
                        // The HTTP exception and response body are dropped; only the fact of
                        // failure is passed on.
                        infoInterface.onError();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {

                        // When parsing yields null, neither callback is invoked and PayResponse is
                        // told of no outcome.
                        UnionpayBean mBean = UnionpayBean.parse(info.result);
                        if (mBean != null) {
                            String msg = mBean.getMsg();
                            if (msg.equals("succ")) {
                                UnionpayBean.DataEntity mUnionpayData = mBean.getData();
                                String trade_no = mUnionpayData.getTrade_no();
                                infoInterface.onResponseUnionpay(trade_no);
                            } else {
                                // A refusal from the server is shown with the server's own message
                                // and does not reach the RequestInterface, so the registered
                                // listener is left waiting.
                                ToastUtil.showToast(MyApplication.getContext(), msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void requestAlipayPayInfo(WertyPayParams params, final RequestInterface infoInterface) {
        String url = "https://great.example/pay/alipay";
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
        requestParams.addBodyParameter("player_token",params.player_token);
        requestParams.addBodyParameter("rec_id",params.rec_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String response) {
                        infoInterface.onError();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // Logs the raw server response at error level before parsing.
                        LogUtils.e("支付"+info.result);
                        AlipayBean mBean =JSON.parseObject(info.result,AlipayBean.class);
                        if(mBean!=null){
                            String msg = mBean.getMsg();
                            if (msg.equals("succ")) {
                                AlipayBean.DataEntity mAlipayData = mBean.getData();
                                String str = mAlipayData.getStr();
                                // Through PayUtil's callback this string goes on to ActionAliPay.
                                infoInterface.onResponseAlipay(str);
                            } else {
                                ToastUtil.showToast(MyApplication.getContext(), msg);
                            }
                        }
                    }
                });
    }
}
