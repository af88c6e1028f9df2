/*
 * Separate request and response types for limit and market futures orders, both built on the
 * shared base trade request and response types. Both requests default matchPrice to 0, and the
 * market request adds a leverRate that defaults to 10.
 */
package com.caltezo.biz.bean.futures;

/**
 * 限价交易，市价交易，分别创建不同的结构体，方便后期修改
 */
public class FuturesTradeRequest {

    /**
     * 限价交易返回值
     */
    public static class FutureTradeLimitRes extends BaseFuturesTradeRes {

    }

    /**
     * 限价交易请求参数
     */
    public static class FutureTradeLimitReq extends BaseFuturesTradeReq {
        public static final int MATCH_PRICE_YES = 1;          //对手价
        public static final int MATCH_PRICE_NO = 0;           //非对手价

        public double price;                        //下单价格
        public int amount;                          //委托数量    concertType是1表示币，是2表示USD的时候用这个字段
        public int matchPrice = MATCH_PRICE_NO;     //是否为对手价：0, 1
    }

    /**
     * 市价交易参数
     */
    public static class FutureTradeReq extends BaseFuturesTradeReq {

        /**
         * Repeats the values of FutureTradeLimitReq's constants, so both request types use 1 and 0
         * for matchPrice.
         */
        public static final int MATCH_PRICE_YES = 1;          //对手价
        public static final int MATCH_PRICE_NO = 0;           //非对手价

        public double price;                        //下单价格  concertType是1表示币，是2表示USD的时候用这个字段
        public int amount;                          //委托数量  concertType是1此字段无效
        public int matchPrice = MATCH_PRICE_NO;     //是否为对手价：0, 1
        /**
         * Sent as 10 unless the caller sets a different leverage.
         */
        public int leverRate = 10;                      //杠杆倍数
    }

}
