/*
 * Request body for an iceberg order. The constructor sets every field, so the systemType default
 * of "1" is replaced by whatever the caller passes, even null.
 */
package com.caltezo.biz.bean.spot.order;

public class IcebergOrderBean {
    public static class Req {
        /**
         * Here 1 means sell, which is the reverse of the codes used by LimitOrderBean.side and
         * MarketOrderBean.side.
         */
        public int type; //1：卖出 2：买入
        public double tradeAmount; //交易数量
        public double singleAvg; //单笔平均数量
        public double continuousPrice; //约定浮动价格
        public String systemType = "1";//机构类型 1:币币 2：法币
        public String tradePasswd; //交易密码
        public String symbol; //币种类型
        public double priceWrap; //盘口价格

        public Req(int type, double tradeAmount, double singleAvg, double continuousPrice, String systemType,
                   String tradePasswd, String symbol, double priceWrap) {
            this.type = type;
            this.tradeAmount = tradeAmount;
            this.singleAvg = singleAvg;
            this.continuousPrice = continuousPrice;
            this.systemType = systemType;
            this.tradePasswd = tradePasswd;
            this.symbol = symbol;
            this.priceWrap = priceWrap;
        }
    }
}
