/*
 * Holds a cancel-all request whose type, contract id and leverage are all sent as strings, and its
 * empty response.
 */
package com.caltezo.biz.bean.swap;

public class FutureCancelOrderAllRequest {

    public static class FutureCancelOrderAllReq {

        public String type;
        public String contractId;
        public String leverRate;
    }

    public static class FutureCancelOrderAllRes {

    }
}
