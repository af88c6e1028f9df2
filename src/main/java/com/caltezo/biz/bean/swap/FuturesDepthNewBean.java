/*
 * Order book depth: a request names symbol, contract type, currency and ladder, and the response
 * holds bid and ask lists of price levels with size, margin, leverage and liquidation flag.
 */
package com.caltezo.biz.bean.swap;

import java.util.List;

public class FuturesDepthNewBean {
    //请求参数
    public static class FuturesDepthNewReq {
        public String  symbol;
        public String contractType;
        public String nativeCurrency;
        public String ladder;

        public int number = 5; //档数 前端都取5

        /**
         * Declaring this constructor removes the no-argument one, so every request must supply all
         * four values; number keeps its default of 5.
         */
        public  FuturesDepthNewReq(String symbol,String contractType,String nativeCurrency,String ladder) {
            this.symbol = symbol;
            this.contractType = contractType;
            this.nativeCurrency = nativeCurrency;
            this.ladder = ladder;
        }
    }

    //返回结果
    public static class FuturesDepthNewResp {
        public String symbol;
        public String contractType;  //合约类型：this_week:周合约 next_week:次周合约 quarter:季度合约

        public List<FuturesDepthItem> bids; // 买方深度
        public List<FuturesDepthItem> asks; // 卖方深度
    }
    //深度数据
    public static class FuturesDepthItem {
        public double price;
        public double count;
        public double deposit;  //保证金
        public int leverRate; //杠杆倍数
        public boolean isLiquid; //是否在强平
        public int width; //深度比例条宽 --前端赋值 0-5
    }
}
