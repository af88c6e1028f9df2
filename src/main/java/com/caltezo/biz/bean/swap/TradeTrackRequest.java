/*
 * Request adding a size limit, price and tracking range to the base trade request; the reply adds
 * no fields.
 */
package com.caltezo.biz.bean.swap;

public class TradeTrackRequest {

    public static class TradeTrackReq extends BaseFuturesTradeReq {
        public int amount;	//最大限制单量
        public double price;	//划价
        public double range;	//追踪范围
    }

    public static class TradeTrackRes  extends BaseFuturesTradeRes{
    }
}
