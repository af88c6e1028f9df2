/*
 * Holds a list of latest-trade records: the class is itself an ArrayList of DealBean, so the list
 * of trades is the bean. Each DealBean keeps every field as a string.
 */
package com.caltezo.biz.bean.market.kline.v3;

import java.util.ArrayList;

/**
 * 最新成交bean
 */
public class DealSwapBean extends ArrayList<DealSwapBean.DealBean> {

    /**
     * These are the values expected in DealBean.side; since they are strings, compare them with
     * equals.
     */
    public static final String SWAP_BUY = "buy";   //买入方向 开多(多增仓)/平空(空减仓/防爆仓)
    public static final String SWAP_SELL = "sell"; //卖出方向 开空(空增仓)/平多(多减仓/防爆仓)

    public static class DealBean {
        public String contract="";
        public String time="";
        public String trade_id="";
        public String price="";
        /**
         * Unlike the other fields, size has no empty-string default, so it stays null when unset
         * and toString prints null.
         */
        public String size;
        public String side="";  //成交种类(sell:卖方买入 buy:买方买入)

        @Override
        public String toString() {
            return "DealBean{" +
                    "contract='" + contract + '\'' +
                    ", time='" + time + '\'' +
                    ", trade_id='" + trade_id + '\'' +
                    ", price='" + price + '\'' +
                    ", size='" + size + '\'' +
                    ", side='" + side + '\'' +
                    '}';
        }
    }
}
