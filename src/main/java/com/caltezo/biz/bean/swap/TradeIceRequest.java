/*
 * Order request adding size limit, depth ratio, average slice and price gap to the base trade
 * request; the reply is empty.
 */
package com.caltezo.biz.bean.swap;

public class TradeIceRequest {
    public static class TradeIceReq extends BaseFuturesTradeReq {
        public int amount; //最大限制单量
        public double depthRate; //深度比例
        public int singleAvg; //单均张数,张
        public double continuousPrice; //连续超越价差
    }

    public static class TradeIceRes  extends BaseFuturesTradeRes {
    }
}
