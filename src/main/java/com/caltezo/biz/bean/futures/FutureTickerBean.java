/*
 * Request, response and value types for futures tickers. A FutureTickerReq names a coin and
 * optionally a delivery period, the response is a list of Ticker entries, and FutureTicker4Quote
 * groups one coin's three delivery-period tickers with its index values. Ticker identity rests
 * only on contractId, so lists and hash-based collections treat two tickers for the same contract
 * as equal even when their prices differ.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * 合约行情（单个币种）
 */
public class FutureTickerBean {

    /**
     * 请求参数，仅表明symbol时，为所有交割日合约，表明合约时，为单个合约的行情
     */
    public static class FutureTickerReq {
        /**
         * With no changes the request is sent with symbol f_all and an empty contractType, exactly
         * as these defaults stand.
         */
        public String symbol = "f_all"; //eth
        //合约类型，（this_week,next_week,quarter）
        public String contractType = "";
    }

    /**
     * 返回
     */
    public static class FutureTickerResp extends ArrayList<Ticker> {

    }

    /**
     * 合约行情
     */
    public static class Ticker {
        public double markPrice;
        public int status;//0: 开启, 1: 结算中, 2: 不可用
        public double changePercent;// 收盘价涨跌百分比
        public double volume;//成交张数
        public double holdAmount;//持仓量
        public int contractType;//交割时间(1/2/3/4)
        public long contractId;//合约id
        public double buy;//买一价
        public double low;//24h最低价
        public double unitAmount;//合约面值
        public double sell;//卖一价
        public double high;//24h最高价
        public double coinVolume;//成交币数量
        public String symbol;//币种（btc/ltc）
        public double usdCnyRate;//美元人民币汇率
        public double last;//最后成交价

        /**
         * Equality compares contractId alone and ignores every price and status field, so a newer
         * ticker for the same contract matches an older one in contains, indexOf or a HashSet.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o == this)
                return true;
            if (o instanceof Ticker) {
                Ticker ticker = (Ticker) o;
                return contractId == ticker.contractId;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit contractId into an int the same way Long.hashCode does, so it stays
            // consistent with equals; for example, contractId 5 hashes to 5 and contractId 2^32
            // hashes to 1.
            return (int) (contractId ^ (contractId >>> 32));
        }
    }

    /**
     * 标记价格
     */
    public static class FutureTicker4Quote {
        public FutureTicker4QuoteValue value;
        public String name;//btc/ltc/eth
    }

    /**
     * 标记价格的各种合约价格
     */
    public static class FutureTicker4QuoteValue {
        public Ticker quarter;
        public Ticker next_week;
        public Ticker this_week;
        public TickerIndex index;
    }

    /**
     * 指数
     */
    public static class TickerIndex {
        public double high;
        public double changePercent;
        public double last;//指数
        public double low;
        public double open;
        public double usdCnyRate;
    }
}
