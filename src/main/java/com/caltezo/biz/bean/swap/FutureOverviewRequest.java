/*
 * Contract overview request with an optional symbol, and a response holding one ContractOverview
 * of volume, price and holding totals for each period.
 */
package com.caltezo.biz.bean.swap;

public class FutureOverviewRequest {
    public static class FutureOverviewReq {
        public String symbol = null; // 不填时 返回btc和ltc
    }

    public static class FutureOverviewRes {
        /**
         * Each slot starts as an empty ContractOverview with zero values rather than null, until
         * it is replaced.
         */
        public ContractOverview this_week = new ContractOverview();
        public ContractOverview next_week = new ContractOverview();
        public ContractOverview quarter = new ContractOverview();
        public ContractOverview all = new ContractOverview();
    }

    public static class ContractOverview {
        public double amount24h;//24小时成交量  张
        public double price; //价格、指数
        public double amount24hbit;// 24小时成交量  币
        public double hold;// 合约总量  张
        public double holdAmountBit;// 合约总量  币
        public long contractId;// 合约信息
    }
}
