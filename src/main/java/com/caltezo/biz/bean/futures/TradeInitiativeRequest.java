/*
 * Active limit order request that adds sweep depth, a price change threshold, a time limit, a
 * limit price, a per-order cap and the current bought amount to the base trade request; its
 * response adds nothing.
 */
package com.caltezo.biz.bean.futures;

/**
 * 主动限价挂单
 */
public class TradeInitiativeRequest {
    public static class TradeInitiativeRes extends BaseFuturesTradeRes {
    }

    /**
     * 主动限价挂单交易
     */
    public static class TradeInitiativeReq extends BaseFuturesTradeReq {
        public double sweepratioRadio; //扫单深度
        public double pricevarianceRadio; //价格变动超过多少扫单
        public int initiativeTime;  //限价时长
        public double initiativePrice;  //指定限价卖出市价限价
        public int singleMax; //单笔最大下单量
        public int tradeValueIni; //当前买入量
    }
}
