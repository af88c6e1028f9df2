/*
 * Describes a request to add fixed bond to a contract position, with type defaulting to 1, and its
 * empty response.
 */
package com.caltezo.biz.bean.swap;

public class FutureAddFixedBondRequest {

    public static class FutureAddFixedBondReq {

        public double amount;
        public String symbol;
        public long contractId;
        public int leverRate;
        public int type = 1;
    }

    public static class FutureAddFixedBondRes {

    }
}
