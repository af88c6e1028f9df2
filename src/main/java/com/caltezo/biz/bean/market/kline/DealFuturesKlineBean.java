/*
 * List of futures trade records. Each DealFuturesBean holds its amount, price and date text as
 * strings and its type, creation time and id as numbers, all starting as empty strings or zero.
 */
package com.caltezo.biz.bean.market.kline;

import java.util.ArrayList;

/**
 * 合约成交记录
 */
public class DealFuturesKlineBean extends ArrayList<DealFuturesKlineBean.DealFuturesBean> {

    /**
     * 合约交易列表研究对象
     */
    public static class DealFuturesBean {
        public String rand = "";
        public String amount = "";
        public int type = 0;
        public String price = "";
        public String btcValue = "";
        public String dateStr = "";
        public long createdDate = 0;
        public long id = 0;

    }
}
