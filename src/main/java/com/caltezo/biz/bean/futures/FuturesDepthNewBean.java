/*
 * Types for a futures order-book depth call. The request names the coin, delivery period, native
 * currency and price ladder, and the response returns ask and bid rows, each a FuturesDepthItem
 * with price, quantity, margin, leverage and bar width.
 */
package com.caltezo.biz.bean.futures;

import java.util.List;

/**
 * 合约买卖盘口
 */
public class FuturesDepthNewBean {

    /**
     * 合约盘口请求参数
     */
    public static class FuturesDepthNewReq {
        public String symbol;//交易币种
        public String contractType; //合约交割日
        public String nativeCurrency;//本位币
        public String ladder;//阶梯
        /**
         * Defaults to 5 rows. The constructor never sets it, so assign it after construction to
         * ask for another count in the noted range of 1 to 200.
         */
        public int number = 5;//显示多少条（数值：1-200）

        public FuturesDepthNewReq(String symbol, String contractType, String nativeCurrency, String ladder) {
            this.symbol = symbol;
            this.contractType = contractType;
            this.nativeCurrency = nativeCurrency;
            this.ladder = ladder;
        }
    }

    /**
     * 合约盘口返回数据
     */
    public static class FuturesDepthNewResp {
        public String symbol;//交易币种 eth
        public String contractType; //合约交割日：this_week,next_week,quarter
        public List<FuturesDepthItem> asks; //[[394.197,134,0.6812,true],[394.23,15,0.095,false]]；卖方，价格从低到高排列
        public List<FuturesDepthItem> bids; //[[394.019,181,0.9223,true],[393.924,88,0.556,false]]；买方，价格从高到低排列
    }

    /**
     * 合约盘口每个item的具体返回参数
     */
    public static class FuturesDepthItem {
        public double price;//下单价格
        public double count; // 当前价位下单数量
        public boolean isLiquid; //当前价位是否是强制平仓占用
        public double deposit; // 保证金
        /**
         * Kept as an int pixel-style width, so any value derived for it is truncated, not rounded.
         */
        public int width; // 深度条的宽度（因为前端的颜色条的宽度不能超过table）
        public int leverRate; // 杠杆倍数
    }
}
