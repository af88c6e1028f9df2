/*
 * Identifies one futures order to cancel by symbol, contract id and order id; the response carries
 * nothing.
 */
package com.caltezo.biz.bean.swap;

public class FutureCancelOrderRequest {

    public static class FutureCancelOrderReq {

        public String symbol;
        public long contractId;
        public long orderId;
    }

    public static class FutureCancelOrderRes {

    }
}
