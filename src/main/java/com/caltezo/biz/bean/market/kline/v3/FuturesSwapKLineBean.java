/*
 * Converts contract k-line rows, each a list of strings, into RawDataItem objects. Req carries the
 * query parameters; Res is the whole array of rows, and SwapKlineBean wraps a single candle with
 * its contract. Both converters read column 0 as the timestamp through DateParser and columns 1 to
 * 4 as open, high, low and close. They choose the volume mapping by the row length.
 */
package com.caltezo.biz.bean.market.kline.v3;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.biz.util.DateParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 合约k线bean
 */

public class FuturesSwapKLineBean {

    /**
     * 请求实体.
     */
    public static class Req {
        public String contract;//合约id
        public int granularity;//时间颗粒度
        /**
         * Defaults to 1000 rows unless the caller changes it.
         */
        public int size = 1000;//返回数据长度
    }

    /**
     * 返回实体.
     */
    public static class Res extends ArrayList<ArrayList<String>> {
        /**
         * Walks the rows in order and skips any row that is null, has a null first cell, or has a
         * length other than 6 or 7, so the result can be shorter than the response. A non-numeric
         * cell makes Double.valueOf throw NumberFormatException, which ends the whole conversion.
         */
        public List<RawDataItem> toKLineRawData() {
            List<RawDataItem> mList = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                List<String> data = get(i);
                RawDataItem item = null;
                if (data != null && data.get(0) != null) {
                    switch (data.size()) {
                        case 6:
                            // With six columns, column 5 becomes the coin volume and the contract
                            // volume is 0; for example, the row [t,1,2,0.5,1.5,300] gives
                            // VolumeOfCoin 300.
                            item = new RawDataItem(DateParser.parseTimestamp(data.get(0)), Double.valueOf(data.get(1)),
                                    Double.valueOf(data.get(2)), Double.valueOf(data.get(3)), Double.valueOf(data.get(4)),
                                    Double.valueOf(data.get(5)), 0);
                            break;
                        case 7: // 第6列为合约数量，第7列为币数量
                            // With seven columns the volumes swap places in the constructor:
                            // column 6 goes to VolumeOfCoin and column 5 goes to VolumeOfContract.
                            item = new RawDataItem(DateParser.parseTimestamp(data.get(0)), Double.valueOf(data.get(1)),
                                    Double.valueOf(data.get(2)), Double.valueOf(data.get(3)), Double.valueOf(data.get(4)),
                                    Double.valueOf(data.get(6)), Double.valueOf(data.get(5)));
                    }
                }
                if (item != null) {
                    mList.add(item);
                }
            }
            return mList;
        }
    }

    public static class SwapKlineBean {
        private String contract;
        private List<String> candle;

        /**
         * Turns the single candle into a one-element list. Unlike Res.toKLineRawData, a null or
         * unrecognized candle still adds an entry, so the list then holds one null.
         */
        public List<RawDataItem> toKLineRawData() {
            List<RawDataItem> mList = new ArrayList<>();
            RawDataItem item = null;
            if (candle != null && candle.get(0) != null) {
                switch (candle.size()) {
                    case 6:
                        item = new RawDataItem(DateParser.parseTimestamp(candle.get(0)), Double.valueOf(candle.get(1)),
                                Double.valueOf(candle.get(2)), Double.valueOf(candle.get(3)), Double.valueOf(candle.get(4)),
                                Double.valueOf(candle.get(5)), 0);
                        break;
                    case 7: // 第6列为合约数量，第7列为币数量
                        item = new RawDataItem(DateParser.parseTimestamp(candle.get(0)), Double.valueOf(candle.get(1)),
                                Double.valueOf(candle.get(2)), Double.valueOf(candle.get(3)), Double.valueOf(candle.get(4)),
                                Double.valueOf(candle.get(6)), Double.valueOf(candle.get(5)));
                }
            }
            mList.add(item);
            return mList;
        }

        public String getContract() {
            return contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public List<String> getCandle() {
            return candle;
        }

        public void setCandle(List<String> candle) {
            this.candle = candle;
        }
    }
}
