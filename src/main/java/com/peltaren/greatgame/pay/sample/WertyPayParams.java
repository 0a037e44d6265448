package com.peltaren.greatgame.pay.sample;

import com.peltaren.greatgame.pay.PayRequest;

/**
 * 支付参数
 */
public class WertyPayParams implements PayRequest.RequestParams{
    //唯一标识
    public String player_token;
    //充值记录id
    public String rec_id;
}
