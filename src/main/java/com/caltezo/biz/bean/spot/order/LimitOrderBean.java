/*
 * Request body for a limit order. The constructor sets every field except source, so source alone
 * keeps its default of 2. The defaults for systemType and tradePasswd are replaced by the caller's
 * values.
 */
package com.caltezo.biz.bean.spot.order;

public class LimitOrderBean {
    public static class Req {
        public int side; //1：买入 2：卖出
        public int source = 2; //来源 1：WEB 2：APP 3：API 4：ENT
        public String systemType = "1";//机构类型 1:币币 2：法币
        public double price; //限价
        public double size; //交易数量
        public int orderType;
        public String tradePasswd = ""; //交易密码
        public String symbol; //币种类型 BTC/USDT

        public Req(int side, String systemType, double price, double size, int orderType, String tradePasswd,
                   String symbol) {
            this.side = side;
            this.systemType = systemType;
            this.price = price;
            this.size = size;
            this.orderType = orderType;
            this.tradePasswd = tradePasswd;
            this.symbol = symbol;
        }
    }
}
