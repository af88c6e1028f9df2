/*
 * Cancel-all request keyed by contract, type and leverage, all passed as strings; the response is
 * empty.
 */
package com.caltezo.biz.bean.futures;

public class FutureCancelOrderAllRequest {
    public static class FutureCancelOrderAllReq {
        public String contractId;
        public String type;
        public String leverRate;
    }

    public static class FutureCancelOrderAllRes {
    }
}
