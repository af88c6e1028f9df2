/*
 * Market types: a deprecated list of CoinSelectBean.Other, and MSymbol, which pairs a coin symbol
 * with an icon id and a title.
 */
package com.caltezo.biz.bean.market;

import com.caltezo.biz.bean.common.CoinSelectBean;

import java.util.ArrayList;

/**
 * 详情
 */
public class MarketBean {
    @Deprecated
    public static class QuotesWithLtcResp extends ArrayList<CoinSelectBean.Other> {

    }

    /**
     * 账号带有图标的symbol
     */
    public static class MSymbol {
        /**
         * Defaults to -9000 and empty strings, so an unfilled MSymbol never holds null text.
         */
        public int id = -9000;           //图标ID
        public String title = "";               //图标描述
        public String symbol = "";              //币种
    }

}
