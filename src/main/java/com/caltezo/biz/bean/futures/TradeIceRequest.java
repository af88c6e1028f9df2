/*
 * Iceberg limit order request that adds a trigger ratio, a price ratio, an average slice size and
 * an amount to the base trade request, with an empty response subclass.
 */
package com.caltezo.biz.bean.futures;

/**
 * 冰山限价
 */
public class TradeIceRequest {
    public static class TradeIceRes extends BaseFuturesTradeRes {
    }

    public static class TradeIceReq extends BaseFuturesTradeReq {
        public double depthRate; //冰山触发比例
        public double continuousPrice; //连续买时比例
        public int singleAvg; //单笔平均下单量
        public int amount;  //委托数量
    }
}
