/*
 * Defines the cancel-all-orders request, which carries only a symbol, and its empty response.
 */
package com.caltezo.biz.bean.swap;

public class CancelAllFuturesOrderRequest {

    public static class CancelAllFuturesOrderReq {

        public String symbol;
    }

    public static class CancelAllFuturesOrderRes {

    }
}
