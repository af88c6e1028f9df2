/*
 * Cancel-all request keyed only by symbol; its response has no fields.
 */
package com.caltezo.biz.bean.futures;

public class CancelAllFuturesOrderRequest {

    public static class CancelAllFuturesOrderReq {
        public String symbol;
    }

    public static class CancelAllFuturesOrderRes {
    }
}
