/*
 * Request body for a trigger order; it works out the trigger direction itself rather than taking
 * it from the caller.
 */
package com.caltezo.biz.bean.spot.order;

public class TriggerOrderBean {
    public static class Req {
        public int type; //1：卖出 2：买入
        public double tradeAmount; //交易数量
        public double tradeCnyPrice;        //交易价格
        public double triggerCnyPrice;      //触发价格
        public int direction;               //"触发方向 1:大于 2:小于"
        public String systemType = "1";//机构类型 1:币币 2：法币
        public String tradePasswd;          //交易密码
        public String symbol;        //币种类型

        public Req(int type, double tradeAmount, double tradeCnyPrice, double triggerCnyPrice, String
                symbol, String systemType, String tradePasswd, double worth) {
            this.type = type;
            this.tradeAmount = tradeAmount;
            this.tradeCnyPrice = tradeCnyPrice;
            this.triggerCnyPrice = triggerCnyPrice;
            // direction is 1 when the trigger price is at or above worth and 2 otherwise. For
            // example, a trigger of 105 against a worth of 100 gives 1, a trigger of 95 gives 2,
            // and equal prices give 1. worth is used only here and is not stored.
            this.direction = triggerCnyPrice >= worth ? 1 : 2;
            this.symbol = symbol;
            this.systemType = systemType;
            this.tradePasswd = tradePasswd;
        }
    }
}
