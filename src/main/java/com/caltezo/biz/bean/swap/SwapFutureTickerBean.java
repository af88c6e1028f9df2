/*
 * Swap ticker data: SwapTicker holds one contract's price range, limits and volume figures, a
 * request names the contract code, and SwapTickerIndex carries index readings. @Keep marks each
 * class so code shrinking leaves it in place.
 */
package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

@Keep
public class SwapFutureTickerBean {
    //---------------------基础数据--------------------

    /**
     * 每个币种的对USD合约价格数据
     */
    @Keep
    public static class SwapTicker {
        public String coinName;
        public double usdCnyRate;
        public long contractId;// 合約信息
        public double changePercent;
        public double high;
        public double low;
        public double volume;
        public double coinVolume; //以币币单位计量的成交额
        public int holdAmount;
        public double unitAmount;
        public String contract;
        public double close;
        public double highLimit;
        public double lowLimit;

        /**
         * Equality rests on contractId only, and because of instanceof a SwapFutureTickerResp can
         * equal a plain SwapTicker with the same id.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null) {
                if (o == this) {
                    result = true;
                } else if (o instanceof SwapTicker) {
                    result = ((SwapTicker) o).contractId == contractId;
                }
            }
            return result;
        }

        /**
         * Same 64-to-32-bit fold of contractId as Ticker, e.g. contractId 7 hashes to 7, which
         * keeps it consistent with equals.
         */
        @Override
        public int hashCode() {
            return (int) (contractId ^ (contractId >>> 32));
        }
    }

    @Keep
    public static class SwapFutureTickerResp extends SwapTicker {
    }

    @Keep
    public static class SwapTickerReq {
        public String contract = "";//BTC-USD-191129

    }

    /**
     * 指数数据
     */
    @Keep
    public static class SwapTickerIndex {
        public String instrument_id;//BTC-USD
        public double timestamp;//读取一条的数据的时间
        public double last;//最新成交价
        public double high_24h;//24小时高
        public double low_24h;//24小时低
        public double volume_24h;// 24小时成交量
        public double open_24h;
        public double futureIndex;// 指数
    }
}
