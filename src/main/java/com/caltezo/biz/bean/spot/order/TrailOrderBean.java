/*
 * Request body for a trailing order. The constructor takes its arguments in a different order from
 * the field declarations (type, amount, symbol, activatePrice, systemType, priceRange, password),
 * so callers must match arguments by position.
 */
package com.caltezo.biz.bean.spot.order;

public class TrailOrderBean {
    public static class Req {
        public int type;// 卖出买入
        public double tradeAmount; //交易数量
        public double activatePrice; //激活价格
        public double priceRange;//价格变化幅度
        public String systemType = "1";//机构类型 1:币币 2：法币
        public String tradePasswd;          //交易密码
        public String symbol;        //币种类型

        public Req(int type, double tradeAmount, String symbol, double activatePrice, String systemType, double
                priceRange, String tradePasswd) {
            this.type = type;
            this.tradeAmount = tradeAmount;
            this.symbol = symbol;
            this.activatePrice = activatePrice;
            // The constructor always replaces the systemType default of "1" with its argument.
            this.systemType = systemType;
            this.priceRange = priceRange;
            this.tradePasswd = tradePasswd;
        }
    }
}
