/*
 * Index kline request, without a contract type, and a response of numeric rows that toKLineRawData
 * turns into RawDataItem objects, dropping rows it cannot read.
 */
package com.caltezo.biz.bean.market.kline;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 合约指数k线
 */
public class IndexKLineBean {
    /**
     * 请求章节，忽略
     */
    public static class Req {
        public String symbol; //币种类型，可取值：btc/ltc
        public String type;//K线类型，可为以下任意一种：1min,3min,5min,15min,30min,1day,3day,1hour,2hour,4hour,6hour,12hour,week
        public int limit = 1000; //每次返回的k线根数，默认值为1，数据范围[1, 2000]。
        public long since; //指q定返回K线后某个时间戳之后（不含）的真正K线数据，格式为时间戳（毫秒）。
        public int coinVol = 0;//是否返回币成交量 1是/0否
    }

    /**
     * 响应章节，由于请求的时候返回类型是修改过的，这里也需要转换成List<RawDataItem>
     */
    public static class Res extends ArrayList<ArrayList<Double>> {
        /**
         * 将请求得到的内容，转换成需要的内容+
         */
        public List<RawDataItem> toKLineRawData() {
            List<RawDataItem> list = new ArrayList<RawDataItem>();
            for (int i = 0; i < this.size(); i++) {
                List<Double> item = this.get(i);
                // Drops null rows, empty rows and rows with a null first value before any value is
                // read, so an empty row never reaches item.get(0).
                if (null == item || item.isEmpty() || null == item.get(0)) {
                    continue;
                }
                RawDataItem rdi = null;
                switch (item.size()) {
                    case 6:
                        // A six-value row maps indexes 0 to 5 in order and passes 0 as the final
                        // argument.
                        rdi = new RawDataItem(item.get(0).longValue(), item.get(1).doubleValue(), item.get(2).doubleValue(), item.get(3).doubleValue(),
                                item.get(4).doubleValue(), item.get(5).doubleValue(), 0);
                        break;
                    case 7:
                        // A seven-value row passes index 6 before index 5, so [t,o,h,l,c,5.0,9.0]
                        // yields 9.0 as the sixth argument and 5.0 as the seventh.
                        rdi = new RawDataItem(item.get(0).longValue(), item.get(1).doubleValue(), item.get(2).doubleValue(), item.get(3).doubleValue(),
                                item.get(4).doubleValue(), item.get(6).doubleValue(), item.get(5).doubleValue());
                        break;
                }
                // Any other row length leaves rdi null, and the row is left out of the result.
                if (null == rdi) {
                    continue;
                }
                list.add(rdi);
            }
            return list;
        }
    }
}
