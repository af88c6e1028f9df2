/*
 * Planned order request that adds a price, an amount and a trigger price to the base trade
 * request.
 */
package com.caltezo.biz.bean.futures;

/**
 * 计划委托
 */
public class TradePlanRequest {
    public static class TradePlanRes extends BaseFuturesTradeRes {
    }

    public static class TradePlanReq extends BaseFuturesTradeReq {
        public double price; //价格
        public int amount;  //委托数量
        public double triggerPrice;   //触发价格
    }
}
