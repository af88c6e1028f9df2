/*
 * Request body whose constructor copies ten arguments into the fields one to one, in the order the
 * fields are declared. It replaces the systemType default of "1" with the caller's value.
 */
package com.caltezo.biz.bean.spot.order;

public class TwapOrderBean {
    public static class Req {
        public double sweepRange;//扫单范围
        public double sweepProportion;//扫单比例
        /**
         * Unlike IcebergOrderBean and TriggerOrderBean, nothing here says which number means buy
         * and which means sell.
         */
        public int type;//卖出买入
        public double singleAmount;//单笔数量
        public double continuousPrice; // 连续价格
        public double tradeAmount;//交易总数
        /**
         * Stored as given; the constructor does no conversion or range check on this or on any
         * amount.
         */
        public long entrustInterval;//委托时间间隔
        public String systemType = "1";//机构类型 1:币币 2：法币
        public String symbol;//币种类型
        public String tradePasswd;//交易密码

        public Req(double sweepRange, double sweepProportion, int type, double singleAmount, double
                continuousPrice, double tradeAmount, long entrustInterval,
                   String systemType, String symbol, String tradePasswd) {
            this.sweepRange = sweepRange;
            this.sweepProportion = sweepProportion;
            this.type = type;
            this.singleAmount = singleAmount;
            this.continuousPrice = continuousPrice;
            this.tradeAmount = tradeAmount;
            this.entrustInterval = entrustInterval;
            this.systemType = systemType;
            this.symbol = symbol;
            this.tradePasswd = tradePasswd;
        }
    }
}
