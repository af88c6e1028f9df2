/*
 * Cancels one order by symbol, order id and contract id; the response returns the order id.
 */
package com.caltezo.biz.bean.futures;

public class FutureCancelOrderRequest {
    public static class FutureCancelOrderReq {
        public String symbol;
        public long orderId;
        public long contractId;
    }

    public static class FutureCancelOrderRes {
        public long order_id;
    }
}
