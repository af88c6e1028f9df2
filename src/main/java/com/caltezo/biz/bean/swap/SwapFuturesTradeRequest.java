package com.caltezo.biz.bean.swap;

/**
 * 张数、价格、反向买入/开多、反向卖出/开空、正向买入/平空、正向卖出/平多
 */
public class SwapFuturesTradeRequest {

    /**
     * 正向买入/开多
     */
    public static final int TYPE_OPEN_LONG = 1;
    /**
     * 正向卖出/开空
     */
    public static final int TYPE_OPEN_SHORT = 2;
    /**
     * 反向买入/平空
     */
    public static final int TYPE_CLOSE_LONG = 3;
    /**
     * 反向卖出/平多
     */
    public static final int TYPE_CLOSE_SHORT = 4;

    /**
     * Defaults are direction 1, match 0, confirm 0, source 1 and type 0, which gives a limit order
     * at price unless changed.
     */
    public static class SwapFutureTradeLimitReq {
        public static final int MATCH_PRICE_YES = 1;//是
        public static final int MATCH_PRICE_NO = 0;//否
        public String contract; //合约code BTC-USD-191129
        /**
         * When match is MATCH_PRICE_YES, the order takes the best bid instead, as the match field
         * describes.
         */
        public double price; // 价格
        public int amount; // 委托数量

        /**
         * 1=正向买入/开多。 2=正向卖出/开空。 3=反向买入/平空。 4=反向卖出/平多。
         */
        public int direction = 1;
        /**
         * 是否为对手价: 0:不是 1:是 当为对手价取买1价格
         */
        public int match = MATCH_PRICE_NO;
        /**
         * 是否确认强平价和盈亏点价格冲突 0不确认，不确认则返回错误码 1确认
         */
        public int confirm = 0;
        /**
         * 客户端类型：1(手机网页)、2(PC网页)、3(手机app)、4(PCapp)
         */
        public int source = 1;
        /**
         * buy/sell 0-限价, 1-市价
         */
        public int type = 0;
    }
}
