/*
 * Groups response beans marked @Keep so their names survive code shrinking. These are a kline
 * response that turns its raw numeric rows into RawDataItem objects, an index pair, and a trade
 * record with a nested Order. Only FuturesKLineResp contains logic. The others are plain
 * public-field holders filled elsewhere.
 */
package com.caltezo.biz.bean.ws;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;

import java.util.ArrayList;
import java.util.List;

@Keep
public class WsBean {

    /**
     * The class is the row list itself, so each element is one row of doubles.
     */
    @Keep
    public static class FuturesKLineResp extends ArrayList<ArrayList<Double>> {
        /**
         * Builds a new list with one RawDataItem for each row of length 6 or 7. Rows of any other
         * length are skipped, so the result can be shorter than size().
         */
        public List<RawDataItem> toKLineRawData() {
            List<RawDataItem> rawDataItems = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                List<Double> list = get(i);
                RawDataItem rawDataItem = null;
                switch (list.size()) {
                    // Example: row [t, a, b, c, d, e] becomes RawDataItem(t, a, b, c, d, e, 0).
                    // Element 0 is truncated to a long by longValue().
                    case 6:// 6项：最后一个参数补0
                        rawDataItem = new RawDataItem(list.get(0).longValue(), list.get(1), list.get(2), list.get(3),
                                list.get(4), list.get(5), 0);
                        break;
                    // Example: row [t, a, b, c, d, e, f] becomes RawDataItem(t, a, b, c, d, f, e),
                    // so the seventh value is passed before the sixth.
                    case 7:// 7项：第6、7项互换位置
                        rawDataItem = new RawDataItem(list.get(0).longValue(), list.get(1), list.get(2), list.get(3),
                                list.get(4), list.get(6), list.get(5));
                        break;
                }
                // Null here means the row length matched neither case.
                if (rawDataItem != null)
                    rawDataItems.add(rawDataItem);
            }
            return rawDataItems;
        }
    }

    @Keep
    public static class FIndexResp {

        public String timestamp;
        public String futureIndex;
    }

    @Keep
    public static class MyFuturesTradeResp {

        public long orderid;
        public int status;
        public int type;
        public double price;
        public double price_avg;
        public double fee;
        public double unit_amount;
        public long contract_id;
        public double deal_amount;
        public int system_type;
        public int user_id;
        public String contract_type;
        public String contract_name;
        public int amount; //数量
        public int lever_rate; //杠杆
        public long create_date;
        public String create_date_str; //创建时间
        
        @Keep
        public static class Order {
            public String title;
            /**
             * isShowCancel starts true, while the other boolean defaults to false.
             */
            public boolean isShowCancel = true;
            public boolean isFutureOpenOrder;
            public String orders_id;
            public String type;
            public String rate;
            public String symbol;
            public String bond;
            public String amount;
            public String createDate;
            public String filled;
            public String contract;

            public int typeColor;
            public long contractId;
            public int symbolType;
            public int status;
        }
    }
}
