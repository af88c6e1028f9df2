/*
 * Base for a series whose visible minimum and maximum the chart needs. Subclasses load their data
 * in prepare and report a low/high pair per index through fillValues. calculate scans the
 * viewport's visible indexes with computeRange and stores the result in the fields the getters
 * return.
 */
package com.caltezo.okex.ui.market.kline.library.data;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.path.PathKey;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;

public abstract class ExtremaData extends PathKey {
    private double minValue;
    private double maxValue;
    private int minIndex;
    private int maxIndex;

    public final double getMinValue() {
        return minValue;
    }

    public final double getMaxValue() {
        return maxValue;
    }

    public final int getMinIndex() {
        return minIndex;
    }

    public final int getMaxIndex() {
        return maxIndex;
    }

    public ExtremaData(String fullPath) {
        super(fullPath);
    }

    public abstract void prepare();

    protected abstract boolean fillValues(int index, double[] values);

    /**
     * Walks indexes downward from visibleEnd - 1. startIndex holds descending lower bounds, and
     * each segment's range accumulates everything scanned so far rather than resetting. Example:
     * visibleEnd 10 and startIndex {6, 3} give range i=0 over 9..6 and range i=1 over 9..3.
     * Indexes where fillValues returns false are skipped.
     */
    public final boolean computeRange(int[] startIndex, int visibleEnd, double[][] ranges, int[][] indexes) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        int minIndex = -1, maxIndex = -1;
        double[] values = new double[2];
        int index = visibleEnd - 1;
        for (int i = 0; i < startIndex.length; i++) {
            // A segment the scan has already passed gets a zero range, while its index pair still
            // receives the running values.
            if (index < startIndex[i]) {
                ranges[i][0] = 0;
                ranges[i][1] = 0;
            } else {
                for (; index >= startIndex[i]; --index) {
                    if (fillValues(index, values)) {
                        if (min > values[0]) {
                            min = values[0];
                            minIndex = index;
                        }
                        if (max < values[1]) {
                            max = values[1];
                            maxIndex = index;
                        }
                    }
                }
                // Nothing usable has been found yet, so it returns false and leaves later segments
                // unwritten.
                if (min > max) {
                    return false; // no data
                }
                ranges[i][0] = min;
                ranges[i][1] = max;
            }
            if (indexes != null) {
                indexes[i][0] = minIndex;
                indexes[i][1] = maxIndex;
            }
        }
        return true;
    }

    public final void calculate() {
        KlineChart chart = KlineChart.getInstance();
        ChartViewport viewport = chart.viewports.get(getFirstPrefix());
        int[] startIndex = { viewport.getEndDataIndex() };
        double[][] ranges = new double[1][2];
        int[][] indexes = new int[1][2];
        if (computeRange(startIndex, viewport.getVisibleEnd(), ranges, indexes)) {
            minValue = ranges[0][0];
            maxValue = ranges[0][1];
            minIndex = indexes[0][0];
            maxIndex = indexes[0][1];
        } else {
            minValue = Double.MAX_VALUE;
            maxValue = -Double.MAX_VALUE;
            minIndex = maxIndex = -1;
        }
    }

}
