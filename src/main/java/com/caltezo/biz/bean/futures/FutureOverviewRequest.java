/*
 * Data holders for a futures overview call: a request carrying an optional coin symbol, and a
 * response with one ContractOverview for all contracts plus one for each delivery period.
 */
package com.caltezo.biz.bean.futures;

/**
 * 合约概览（所有币种，所有时间段的平铺列表）
 */
public class FutureOverviewRequest {
    public static class FutureOverviewReq {
        public String symbol = null;
    }

    public static class ContractOverview {
        public double price;
        public double amount24hbit;
        public double amount24h;
        public double hold;
        public double holdAmountBit;
        public long contractId;
    }

    public static class FutureOverviewRes {
        /**
         * Every slot is created non-null when the response is constructed, so an unfilled slot
         * reads as zeros rather than null.
         */
        public ContractOverview all = new ContractOverview();
        public ContractOverview next_week = new ContractOverview();
        public ContractOverview quarter = new ContractOverview();
        public ContractOverview this_week = new ContractOverview();
    }

}
