/*
 * Request body for a market order; source keeps its default of 2.
 */
package com.caltezo.biz.bean.spot.order;

public class MarketOrderBean {
    public static class Req {
        public int side; //1：买入 2：卖出
        public int source = 2; //来源 1：WEB 2：APP 3：API 4：ENT
        public String systemType = "1";//机构类型 1:币币 2：法币
        public double size; //数量
        public double quoteSize; //交易额
        public int orderType;  //0:市价单; 1:止盈止损
        public String tradePasswd; //交易密码
        public String symbol; //币种类型

        public Req(int side, String systemType, double quoteSize, int orderType, String tradePasswd, String symbol) {
            this.side = side;
            // The single amount argument goes to one field chosen by side. For side 1 it becomes
            // quoteSize and size stays 0; otherwise it becomes size and quoteSize stays 0. For
            // example, side 2 with 5.0 sends size 5.0.
            if (side == 1) {
                this.quoteSize = quoteSize;
            } else {
                this.size = quoteSize;
            }
            this.systemType = systemType;
            this.orderType = orderType;
            this.tradePasswd = tradePasswd;
            this.symbol = symbol;
        }
    }
}
