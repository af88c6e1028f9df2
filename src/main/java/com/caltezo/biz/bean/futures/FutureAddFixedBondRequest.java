/*
 * Request to add a fixed margin amount to one side of a contract position, for a given leverage
 * and symbol; the response is empty.
 */
package com.caltezo.biz.bean.futures;

public class FutureAddFixedBondRequest {

    public static class FutureAddFixedBondReq {
        public long contractId;
        /**
         * 类型, 1-多仓, 2-空仓
         */
        public int type = 1;
        /**
         * 固定保证金
         */
        public double amount;
        /**
         * n倍
         */
        public int leverRate;
        public String symbol;
    }

    public static class FutureAddFixedBondRes {
    }
}
