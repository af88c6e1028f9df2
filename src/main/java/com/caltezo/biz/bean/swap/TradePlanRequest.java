/*
 * Request adding amount, order price and trigger price to the base trade request; the reply adds
 * no fields.
 */
package com.caltezo.biz.bean.swap;

public class TradePlanRequest {

    public static class TradePlanReq extends BaseFuturesTradeReq {
        public int amount; // 委托数量
        public double price; //成交价格
        public double triggerPrice; //触发价格
    }

    public static class TradePlanRes  extends BaseFuturesTradeRes{
    }
}
