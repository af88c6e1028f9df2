/*
 * Request adding a per-fill cap, price spread and sweep ratios, a posting price ratio, a posting
 * time in seconds and an initial iceberg amount to the base trade request; the reply adds nothing
 * to its base.
 */
package com.caltezo.biz.bean.swap;

public class TradeInitiativeRequest {

    public static class TradeInitiativeReq extends BaseFuturesTradeReq {
        public int singleMax; //单次成交不超过( 最大下单量),张
        public double pricevarianceRadio; //价差金额,当前盘口价格 - (正数为买，负数为卖), 比例
        public double sweepratioRadio; //扫单比例,欲扫流动性的百分比
        public double initiativePrice; //主动挂价比例
        public int initiativeTime; //主动挂单时间,秒
        //冰山
        public int tradeValueIni; //初始冰山值,张
    }

    public static class TradeInitiativeRes  extends BaseFuturesTradeRes{
    }
}
