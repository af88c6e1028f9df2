/*
 * Resp carries the depth response, with bid and ask levels given as price and total-size strings.
 * Depth is the app's own structure for the same levels. Its DepthItem keeps each price and amount
 * twice: parsed as doubles and as strings.
 */
package com.caltezo.biz.bean.spot;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class BuySellDepthBean {
    /**
     * 深度信息接口返回.
     */
    public static class Resp {
        public ArrayList<DepthDetail> bids = new ArrayList<>(); // 买
        public ArrayList<DepthDetail> asks = new ArrayList<>(); // 卖
        public boolean init;
        public boolean result;
    }

    /**
     * 档位信息.
     */
    public static class DepthDetail {
        /**
         * 都是 string 类型
         */
        public String price; // 价格
        public String totalSize; //合计
    }

    /**
     * 自己数据bean结构.
     */
    public static class Depth {
        public ArrayList<DepthItem> mBids = new ArrayList<>(); // 买
        public ArrayList<DepthItem> mAsks = new ArrayList<>(); // 卖

        /**
         * Compares an item with a bare price value, not with another item; for example, an mPrice
         * of 1.5 compared with 2.0 returns a negative number.
         */
        public static class DepthItem implements Comparable<Double> {
            public double mPrice, mAmount;
            public String mStrPrice, mStrAmount;

            @Override
            public int compareTo(@NonNull Double collection) {
                return Double.compare(mPrice, collection);
            }
        }
    }
}
