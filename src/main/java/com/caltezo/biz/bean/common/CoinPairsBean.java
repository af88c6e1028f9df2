package com.caltezo.biz.bean.common;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * Spot trading pairs, GET /v2/spot/markets/products.
 */
@Keep
public class CoinPairsBean {

    @Keep
    public static class CoinPairsResp extends ArrayList<CoinPairsItem> {
    }

    @Keep
    public static class CoinPairsItem {
        public int productId;
        /**
         * base_quote, such as "btc_usdt".
         */
        public String symbol = "";
        /**
         * 1 when the pair is open for trading.
         */
        public int online;
        public boolean isMarginOpen;
        /**
         * The quote's title; set on the first online pair of each market.
         */
        public String marketTitle;
        /** Market id of the pair (the k-line and alert key). */
        public int marketFrom;
        /** Decimal places of its prices. */
        public int maxPriceDigit;
        /** Decimal places of its amounts. */
        public int maxSizeDigit;
        /** Currency id of the base coin. */
        public int baseCurrency;
        public int maxMarginLeverage;
        /** Currency id of the quote coin. */
        public int quoteCurrency;
        /** The quote's precision. */
        public int quotePrecision;
        /** 0 when the pair is listed in the quote lists. */
        public int listDisplay;
    }
}
