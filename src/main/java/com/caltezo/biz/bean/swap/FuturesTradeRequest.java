package com.caltezo.biz.bean.swap;

public class FuturesTradeRequest {

    public static class FutureTradeReq extends BaseFuturesTradeReq {
        public static final int MATCH_PRICE_YES =1;//是
        public static final int MATCH_PRICE_NO =0;//否
        public double price; // 价格
        public int amount; // 委托数量
        /**
         * Defaults to 10x leverage when the caller does not set it.
         */
        public int leverRate = 10; // 杠杆倍数
        public int matchPrice = MATCH_PRICE_NO; //  是否为对手价: 0:不是    1:是  当取值为1时,price无效
    }
    /**
     * This limit variant carries no leverRate field, unlike FutureTradeReq.
     */
    public static class FutureTradeLimitReq extends BaseFuturesTradeReq {
        public static final int MATCH_PRICE_YES =1;//是
        public static final int MATCH_PRICE_NO =0;//否
        public double price; // 价格
        public int amount; // 委托数量
        public int matchPrice = MATCH_PRICE_NO; //  是否为对手价: 0:不是    1:是  当取值为1时,price无效
    }

    public static class FutureTradeLimitRes  extends BaseFuturesTradeRes {
    }
}
