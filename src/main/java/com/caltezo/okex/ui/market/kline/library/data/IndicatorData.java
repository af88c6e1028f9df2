/*
 * Adapts an Indicator to the min/max scan. The values per index are the lowest and highest non-NaN
 * outputs, and prepare recomputes the indicator from the data source under the path's first
 * prefix.
 */
package com.caltezo.okex.ui.market.kline.library.data;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class IndicatorData extends ExtremaData {
    public Indicator indicator;

    public final Indicator getIndicator() {
        return indicator;
    }

    /**
     * Computes at once when the data source already exists; otherwise prepare does it later.
     */
    public final void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        KlineChart chart = KlineChart.getInstance();
        DataSource data = chart.dataSources.get(getFirstPrefix());
        if (data != null) {
            indicator.calculate(data);
        }
    }

    public IndicatorData(String path) {
        super(path);
    }

    @Override
    public void prepare() {
        KlineChart chart = KlineChart.getInstance();
        DataSource data = chart.dataSources.get(getFirstPrefix());
        if (data.size() < 1) {
            return;
        }
        // State 1 means the candle list was fully changed, so earlier indicator results are reset
        // before recalculating.
        if (data.getUpdateState() == 1) {
            indicator.reset();
        }
        indicator.calculate(data);
    }

    @Override
    protected boolean fillValues(int index, double[] values) {
        values[0] = Double.MAX_VALUE;
        values[1] = -Double.MAX_VALUE;
        boolean result = false;
        int outputSize = indicator.outputs.size();
        for (int i = 0; i < outputSize; ++i) {
            double value = indicator.outputs.get(i).getValue(index);
            // NaN outputs are ignored; if all of them are NaN, returning false tells the scan to
            // skip this index.
            if (!Double.isNaN(value)) {
                if (values[0] > value) {
                    values[0] = value;
                }
                if (values[1] < value) {
                    values[1] = value;
                }
                result = true;
            }
        }
        return result;
    }

}
