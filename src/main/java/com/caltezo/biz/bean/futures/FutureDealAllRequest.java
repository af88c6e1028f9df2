/*
 * Request for a delivery contract at a given leverage, with type starting at 3, the close-long
 * code in the trade code set. The response gives an order id, a wait in seconds, an alert to show
 * and a Params block with leverage, type and contract.
 */
package com.caltezo.biz.bean.futures;

public class FutureDealAllRequest {

    public static class FutureDealAllReq {
        public String symbol;
        /**
         * 交割合约ID
         */
        public long contractId;
        public int leverRate;
        /**
         * 当前进行中的交割合约都是平仓的
         */
        public int type = 3;
    }

    /**
     * alert and params start as empty objects, so their fields can be read without a null check.
     */
    public static class FutureDealAllRes {
        public long orderId;
        //秒
        public long timeWait;
        public AlertData alert = new AlertData();
        public Params params = new Params();
    }

    public static class AlertData {
        public String detail = "";
        public double freezeAmount;
        public String orderType = "";
        public String title = "";
        //1 USD 2 CNY
        public int amountUnit;
    }

    public static class Params {
        public int leverRate;
        public int type;
        public long contractId;
    }
}
