/*
 * Immutable record of one candlestick: a timestamp, the open, high, low and close prices, and two
 * volume figures. The constructor sets every field once, and they are exposed as public final
 * fields; toString prints every field for logging.
 */
package com.caltezo.biz.bean.market.kline.data;

public class RawDataItem {
    /**
     * The timestamp as returned by DateParser.parseTimestamp in the k-line converters; its unit is
     * whatever that parser returns.
     */
    public final long   Date;
    public final double Open;
    public final double High;
    public final double Low;
    public final double Close;
    public final double VolumeOfCoin;
    public final double VolumeOfContract;

    /**
     * 日期/开盘/最高/最低/收盘/币数量/合约数量
     */
    public RawDataItem(long date, double open, double high, double low, double close, double volumeOfCoin, double
            volumeOfContract) {
        Date = date;
        Open = open;
        High = high;
        Low = low;
        Close = close;
        VolumeOfCoin = volumeOfCoin;
        VolumeOfContract = volumeOfContract;
    }

    @Override
    public String toString() {
        return "RawDataItem{" +
                "Date=" + Date +
                ", Open=" + Open +
                ", High=" + High +
                ", Low=" + Low +
                ", Close=" + Close +
                ", VolumeOfCoin=" + VolumeOfCoin +
                ", VolumeOfContract=" + VolumeOfContract +
                '}';
    }
}
