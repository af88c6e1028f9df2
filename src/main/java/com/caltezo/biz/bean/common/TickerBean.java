/*
 * Describes a ticker request that has a default list size and sort. The response is itself an
 * ArrayList of DataBean rows, so callers index or iterate it directly. DataBean holds prices and
 * volume as Strings and gives its display fields empty-string defaults.
 */
package com.caltezo.biz.bean.common;

import java.util.ArrayList;

public class TickerBean {

    public static final int MAX_NUM = 5;

    public static class Req {
        /**
         * Each new Req starts with number 5000 and sort "-volume"; MAX_NUM 5 is a separate
         * constant that Req does not use.
         */
        public int number = 5000;
        public String count;
        public String sort = "-volume";
    }

    public static class Resp extends ArrayList<Resp.DataBean> {

        public static class DataBean {

            /**
             * productId : btcusd
             * symbol : btc/usd
             * marketFrom : 1
             * volume : 79893000.11
             * last : 6588.95
             * dayLow : 6327.66
             * dayHigh : 6647.45
             * change : 49
             * changePercentage : 0.75
             */

            public String productId; //  产品ID
            public String symbol; //  交易对
            public String volume; //  成交量
            public String last; //  现价
            public String dayLow; //  最低价
            public String dayHigh; //  最高价
            public String change; //  涨/跌
            public String changePercentage; //  涨跌幅
            public String name = "";
            public String moneyType = ""; //  交易对
            public String nativeLast = "";

            public int index_postion = 0;

            public boolean isSelect = true;
            public int marketFrom;

        }
    }
}
