/*
 * Describes a request to cover the cost bond of a contract position, and its empty response. The
 * constructor presets type to 1 and manual to 0, so callers set only the amount, contract,
 * leverage and symbol.
 */
package com.caltezo.biz.bean.swap;

public class FutureManualCoverCostBondRequest {

    public static class FutureManualCoverCostBondReq {

        public double bondCont;
        public long contractId;
        public int leverRate;
        public int manual;
        public String symbol;//btc/ltc
        public int type;

        /**
         * These defaults apply to every new request, and a caller must overwrite them for any
         * other type or manual value.
         */
        public FutureManualCoverCostBondReq() {
            type = 1;
            manual = 0;
        }
    }

    public static class FutureManualCoverCostBondRes {

    }
}
