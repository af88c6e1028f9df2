/*
 * Describes a request to act on a whole position and the response that reports its outcome. The
 * response carries an order id, a wait time, a nested alert with the text and amounts to show the
 * user, and the parameters echoed back.
 */
package com.caltezo.biz.bean.swap;

public class FutureDealAllRequest {

    public static class FutureDealAllReq {
        public int type; //类型
        public long contractId;
        public String symbol;
        public int leverRate;

        /**
         * Sets type to 3 for every new request, so callers only overwrite it when they need
         * another type.
         */
        public FutureDealAllReq() {
            type = 3;
        }
    }

    public static class FutureDealAllRes {
        /**
         * The alert and params are created up front with empty strings and zeros, so reading them
         * never meets a null unless a caller replaces them.
         */
        public AlertData alert = new AlertData();
        public Params params = new Params();
        public long orderId; // 订单编号
        public long timeWait; // 冻结时间
    }

    public static class AlertData {
        public String title = "";                   //平台提示
        public String orderType = "";               //订单类型
        public double freezeAmount;                 //冻结金额
        public int amountUnit;                 //冻结单位
        public String detail = "";                  //详情
    }

    public static class Params {
        public long contractId;
        public int leverRate;
        public int type;

    }
}
