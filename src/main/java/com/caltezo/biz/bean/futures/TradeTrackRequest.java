/*
 * Tracking order request that adds a price, an amount and a callback range to the base trade
 * request.
 */
package com.caltezo.biz.bean.futures;

/**
 * 跟踪委托
 */
public class TradeTrackRequest {

    public static class TradeTrackRes extends BaseFuturesTradeRes {
    }

    public static class TradeTrackReq extends BaseFuturesTradeReq {
        public double price; //委托价格
        public int amount;  //委托数量
        public double range; //回调范围
    }

}
