/*
 * Feeds the candle series' scaled low and high prices into the inherited min/max scan: prepare
 * caches the candle list of the data source found under this path's first prefix, and fillValues
 * reads it per index.
 */
package com.caltezo.okex.ui.market.kline.library.data;

import com.caltezo.okex.ui.market.kline.library.KlineChart;

import java.util.ArrayList;

public class CandleData extends ExtremaData {
    private ArrayList<DataSource.Candle> candles;

    public CandleData(String path) {
        super(path);
    }

    @Override
    public void prepare() {
        KlineChart chart = KlineChart.getInstance();
        DataSource data = chart.dataSources.get(getFirstPrefix());
        candles = data.candles;
    }

    @Override
    protected boolean fillValues(int index, double[] values) {
        // Before prepare has run, or for an index outside the list, the slot reports zeros and
        // false, so the range scan skips it.
        if (candles == null || index < 0 || index >= candles.size()) {
            values[0] = 0;
            values[1] = 0;
            return false;
        }
        DataSource.Candle candle = candles.get(index);
        double value = candle.getScaledLow();
        values[0] = value;
        value = candle.getScaledHigh();
        values[1] = value;
        return true;
    }

}
