/*
 * Futures ticker data: a request picks the symbol and contract type, the response is a list of
 * Ticker rows, and a pushed quote bundles this-week, next-week and quarter tickers with an index.
 * Tickers are matched by contractId alone, so a row can be found whatever its prices.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class FutureTickerBean {
    public static class FutureTickerReq {
        public String symbol = "f_all";//f_all, ltc, btc
        public String contractType = "";//"this_week", "next_week", "quarter", ""
    }

    /**
     * Being an ArrayList, its contains, indexOf and remove go through Ticker.equals and so match
     * rows by contractId.
     */
    public static class FutureTickerResp extends ArrayList<Ticker> {

    }

    public static class Ticker {
        public double usdCnyRate;
        public String symbol;
        public int status;//-1：过期 , 0:候选 1:交易
        public int contractType;//contractType  0:未知 1：季度 2：双周
        public long contractId;// 合約信息
        public double changePercent;
        public double high;
        public double low;
        public double last;
        public double sell;
        public double unitAmount;
        public double buy;
        public double volume;
        public double holdAmount;
        public double coinVolume;
        public double markPrice;//标记价格

        /**
         * Two tickers are equal when their contractId values match, whatever their prices; null or
         * a non-Ticker is never equal.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null) {
                if (o == this) {
                    result = true;
                } else if (o instanceof Ticker) {
                    result = ((Ticker) o).contractId == contractId;
                }
            }
            return result;
        }

        /**
         * XORs the high and low 32-bit halves of contractId, e.g. 5 gives 5 and 1L<<32 gives 1;
         * equal ids give equal hashes, as equals needs.
         */
        @Override
        public int hashCode() {
            return (int) (contractId ^ (contractId >>> 32));
        }
    }

    //推送的结构体
    public static class FutureTicker4Quote {
        public String name;
        public FutureTicker4QuoteValue value;
    }

    public static class FutureTicker4QuoteValue {
        public Ticker this_week;
        public Ticker next_week;
        public Ticker quarter;
        public TickerIndex index;
    }

    public static class TickerIndex {
        public double last; // 现价
        public double open; // 开盘价
        public double high; // 最高价
        public double low; // 最低价
        public double changePercent;// 涨跌幅 使用百分比表示
        public double usdCnyRate;
    }
}
