/*
 * List of trade records. Each DealBean holds its amount and price as strings and its side,
 * creation time and id as numbers.
 */
package com.caltezo.biz.bean.market.kline;

import java.util.ArrayList;

/**
 * 成交记录
 */
public class DealKLineBean extends ArrayList<DealKLineBean.DealBean> {
    public static class DealBean {

        public String amount = "";
        public long createdDate = 0;
        public String price = "";
        public int side;


        public long id = 0;

        @Override
        public String toString() {
            // Prints side before createdDate, which differs from the field order, so log lines
            // read amount, side, time, price, id.
            return "DealBean{" +
                    "amount='" + amount + '\'' +
                    ", side=" + side +
                    ", createdDate=" + createdDate +
                    ", price='" + price + '\'' +
                    ", id=" + id +
                    '}';
        }
    }
}
