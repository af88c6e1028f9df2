/*
 * Holds the candle series for one chart data source and merges incoming raw items into it.
 * appendData first syncs the cached log-scale and volume settings with the chart singleton through
 * refreshScale. It then replaces the last candle, appends newer ones or both, trims the history
 * and records in updateState how much changed. Each Candle keeps its raw prices plus copies scaled
 * by the current factor, and a volume chosen by volume mode. IndicatorData reads updateState to
 * decide whether to reset its indicator.
 */
package com.caltezo.okex.ui.market.kline.library.data;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.path.PathKey;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

import java.util.ArrayList;
import java.util.List;

public class DataSource extends PathKey {
    public final DataArrayList<Candle> candles = new DataArrayList<Candle>();
    // 0-unchanged; 1-changed; 2-updated one item; 3-appended items
    private int updateState = 1;
    private boolean logScale = false;
    private boolean volumeMode = false;
    /**
     * Negative until refreshScale first runs; after that it is the factor applied to candle
     * prices, which is 1 when log scale is off.
     */
    private double scale = -1;

    public DataSource(String fullPath) {
        super(fullPath);
    }

    public final int size() {
        return candles.size();
    }

    public final int firstIndex() {
        int size = candles.size();
        return size > 0 ? 0 : -1;
    }

    public final int length() {
        return candles.size();
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public long getLastDate() {
        return candles.size() == 0 ? -1 : candles.get(candles.size() - 1).getDate();
    }

    private boolean isVolumeEnabled() {
        KlineChart chart = KlineChart.getInstance();
        // True here makes every candle report contract volume instead of coin volume.
        return chart.isVolumeAvailable() && chart.getVolumeMode() == 1;
    }

    private void refreshScale() {
        KlineChart chart = KlineChart.getInstance();
        // The first call only records the chart's current settings; existing candles are not
        // rescaled in this branch.
        if (scale < 0) {
            logScale = chart.isLogScale();
            scale = logScale ? chart.getScaleFactor() : 1;
            volumeMode = isVolumeEnabled();
        } else {
            // check log scale
            if (logScale != chart.isLogScale() || (logScale && scale != chart.getScaleFactor())) {
                logScale = chart.isLogScale();
                scale = logScale ? chart.getScaleFactor() : 1;
                // A scale change rescales every stored candle and refreshes every indicator except
                // the one titled VOLUME, since applyScale never touches the volume. It then marks
                // the data as fully changed.
                for (int i = 0; i < candles.size(); i++) {
                    Candle candle = candles.get(i);
                    candle.applyScale(scale);
                }
                for (ExtremaData data : chart.dataSets.values()) {
                    if (data instanceof IndicatorData) {
                        Indicator indicator = ((IndicatorData) data).getIndicator();
                        if (!indicator.getTitle().equals("VOLUME")) {
                            indicator.refresh();
                        }
                    }
                }
                updateState = 1;
            }
            if (logScale && scale != chart.getScaleFactor()) {
                scale = chart.getScaleFactor();
                for (int i = 0; i < candles.size(); i++) {
                    Candle candle = candles.get(i);
                    candle.applyScale(scale);
                }
                for (ExtremaData data : chart.dataSets.values()) {
                    if (data instanceof IndicatorData) {
                        Indicator indicator = ((IndicatorData) data).getIndicator();
                        if (!indicator.getTitle().equals("VOLUME")) {
                            indicator.refresh();
                        }
                    }
                }
                updateState = 1;
            }
            // volume mode
            if (volumeMode != isVolumeEnabled()) {
                volumeMode = isVolumeEnabled();
                for (int i = 0; i < candles.size(); i++) {
                    Candle candle = candles.get(i);
                    candle.applyVolumeMode(volumeMode);
                }
                for (ExtremaData data : chart.dataSets.values()) {
                    if (data instanceof IndicatorData) {
                        Indicator indicator = ((IndicatorData) data).getIndicator();
                        if (indicator.getTitle().equals("VOLUME")) {
                            indicator.refresh();
                        }
                    }
                }
                updateState = 1;
            }
        }
    }

    public boolean appendData(List<RawDataItem> rawDataItems) {
        // Null or empty input leaves the candles untouched and reports no change.
        if (rawDataItems == null || rawDataItems.isEmpty()) {
            updateState = 0;
            return false;
        }
        refreshScale();
        int initialIndex = 0;
        int count = rawDataItems.size();
        // When candles already exist, the batch must reach the newest stored date; a batch ending
        // earlier is rejected without changes.
        if (candles.size() > 0) {
            // find the item of the last date
            Candle lastCandle = candles.get(candles.size() - 1);
            RawDataItem firstItem = rawDataItems.get(0);
            RawDataItem lastItem = rawDataItems.get(rawDataItems.size() - 1);
            // check discontinuity
            if (lastItem.Date < lastCandle.getDate()) {
                updateState = 0;
                return false;
            }
            // When the batch overlaps, the item whose date equals the newest candle replaces that
            // candle, and only the items after it are appended. Example: stored last date 100 and
            // batch dates 100, 101, 102: item 0 matches, the last candle is replaced, initialIndex
            // becomes 1, and two candles are appended with state 3. For a batch 98, 99, 101 there
            // is no exact match, so the loop ends at count and nothing changes.
            if (firstItem.Date <= lastCandle.getDate()) {
                RawDataItem existingRawItem = null;
                for (initialIndex = 0; initialIndex < count; initialIndex++) {
                    existingRawItem = rawDataItems.get(initialIndex);
                    if (existingRawItem.Date == lastCandle.getDate()) {
                        break;
                    }
                }
                if (initialIndex >= count) {
                    updateState = 0;
                    return false;
                }
                // State 2 if only the last candle was replaced, raised to 3 when newer items
                // follow.
                updateState = 2;
                candles.set(candles.size() - 1, new Candle(existingRawItem.Date, existingRawItem.Open, existingRawItem.High, existingRawItem.Low, existingRawItem.Close, existingRawItem
                        .VolumeOfCoin, existingRawItem.VolumeOfContract, scale, volumeMode));
                ++initialIndex;
                if (initialIndex < count) {
                    updateState = 3;
                }
            } else {
                updateState = 3;
            }
        } else {
            // An empty list takes the whole batch, so everything counts as changed.
            updateState = 1;
        }

        for (int i = initialIndex; i < count; i++) {
            RawDataItem rawData = rawDataItems.get(i);
            candles.add(new Candle(rawData.Date, rawData.Open, rawData.High, rawData.Low, rawData.Close, rawData.VolumeOfCoin, rawData.VolumeOfContract, scale, volumeMode));
        }

        // remove old data
        if (candles.size() > 2000) {
            candles.removeSubList(0, candles.size() - 1800);
            updateState = 1; // old data is removed
        }

        return true;
    }

    public void clear() {
        candles.clear();
        // State 1 is the value IndicatorData.prepare checks to reset its indicator before
        // recalculating.
        updateState = 1;
    }

    /**
     * One bar of raw prices and volumes. The scaled fields are derived and rewritten by applyScale
     * and applyVolumeMode, which the constructor calls so that a new candle matches the source's
     * current settings.
     */
    public class Candle {
        private final long date;
        private final double open;
        private final double high;
        private final double low;
        private final double close;
        private final double volumeOfCoin;
        private final double volumeOfContract;
        private double scaledOpen;
        private double scaledHigh;
        private double scaledLow;
        private double scaledClose;
        private double scaledVolume;

        public Candle(long date, double open, double high, double low, double close, double volumeOfCoin, double volumeOfContract, double scale, boolean volumeMode) {
            this.date = date;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volumeOfCoin = volumeOfCoin;
            this.volumeOfContract = volumeOfContract;
            applyScale(scale);
            applyVolumeMode(volumeMode);
        }

        public long getDate() {
            return date;
        }

        /**
         * The plain getters return the scaled values too, the same as the getScaled variants.
         */
        public double getOpen() {
            return scaledOpen;
        }

        public double getHigh() {
            return scaledHigh;
        }

        public double getLow() {
            return scaledLow;
        }

        public double getClose() {
            return scaledClose;
        }

        public double getVolume() {
            return scaledVolume;
        }

        public double getScaledOpen() {
            return scaledOpen;
        }

        public double getScaledHigh() {
            return scaledHigh;
        }

        public double getScaledLow() {
            return scaledLow;
        }

        public double getScaledClose() {
            return scaledClose;
        }

        public double getScaledVolume() {
            return scaledVolume;
        }

        /**
         * Multiplies the raw prices, never the already scaled ones, so repeated calls with new
         * factors do not compound; for example, close 100 with factor 0.5 gives 50.
         */
        public void applyScale(double scale) {
            this.scaledOpen = open * scale;
            this.scaledHigh = high * scale;
            this.scaledLow = low * scale;
            this.scaledClose = close * scale;
        }

        public void applyVolumeMode(boolean volumeMode) {
            this.scaledVolume = volumeMode ? volumeOfContract : volumeOfCoin;
        }
    }

    /**
     * Subclass that only widens the protected ArrayList.removeRange, so appendData can drop a
     * block of old candles in one call.
     */
    @SuppressWarnings("serial")
    public class DataArrayList<E> extends ArrayList<E> {
		public void removeSubList(int start, int end) {
			removeRange(start, end);
		}
	};

}
