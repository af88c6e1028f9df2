/*
 * Draws time-axis tick marks and date labels under the visible candles. The candle interval comes
 * from the first two candles, and a tick interval is then picked from a fixed ascending list. A
 * visible candle whose timestamp, shifted by 8 hours, falls on a day or tick boundary gets a tick
 * labelled "M-d" or "H:mm". Candles in the first hours of a month are labelled "yyyy-M" instead,
 * or "yyyy" in January, and any other candle gets nothing.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateUtils;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeAxisRenderer extends BaseRenderer {

    /**
     * Static formatters shared by every instance, formatting in the default time zone.
     */
    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-M");
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("M-d");
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("H:mm");
    /**
     * Must stay in ascending order, because the selection below only walks forward.
     */
    private final long[] tickIntervals = new long[]{
            DateUtils.MINUTE_IN_MILLIS * 5, DateUtils.MINUTE_IN_MILLIS * 10, DateUtils.MINUTE_IN_MILLIS * 15,
            DateUtils.MINUTE_IN_MILLIS * 30, DateUtils.HOUR_IN_MILLIS, DateUtils.HOUR_IN_MILLIS * 2, DateUtils.HOUR_IN_MILLIS * 3,
            DateUtils.HOUR_IN_MILLIS * 6, DateUtils.HOUR_IN_MILLIS * 12, DateUtils.DAY_IN_MILLIS, DateUtils.DAY_IN_MILLIS * 2,
            DateUtils.WEEK_IN_MILLIS};
    private Paint labelPaint;
    private int textHeight;
    private int textBaseline;
    private int labelWidth;
    private Paint gridPaint;
    private float tickLength;

    public TimeAxisRenderer(String key) {
        super(key);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(spToPx(10));

        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        textHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        textBaseline = -(textHeight >> 1) - (int) metrics.top;

        // Room reserved per label. It is measured before the typeface is set, so it uses the
        // default font's widths.
        labelWidth = (int) labelPaint.measureText("0000-00") + dipToPx(16);

        labelPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getContext().getApplicationContext().getAssets(), "DIN-Regular.otf"));

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        tickLength = dipToPx(3);
    }

    @Override
    public void configure() {
    }

    @Override
    public void applyColors(Theme theme) {
        labelPaint.setColor(theme.getTextColor(1));
        gridPaint.setColor(theme.getGridColor(1));
    }

    @Override
    public void draw(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();
        ChartArea area = chart.areas.get(getSecondPrefix());
        ChartViewport port = chart.viewports.get(getFirstPrefix());
        // Draws only in the bottom area or when the viewport asks for a refresh.
        if (!area.isBottomArea() && !port.isRefreshNeeded()) {
            return;
        }

        DataSource source = chart.dataSources.get(getFirstPrefix());
        // At least two candles are needed to work out the interval.
        if (source.size() < 2) {
            return;
        }

        int startIndex = port.getEndDataIndex();
        int endIndex = port.getVisibleEnd();
        long interval = source.candles.get(source.firstIndex() + 1).getDate() - source.candles.get(source.firstIndex()).getDate();
        // A zero or negative interval stops here, before it could be used as a divisor.
        if (interval <= 0) {
            return;
        }

        // pick the first tick interval above the candle interval that is a multiple of it and leaves room for a label
        int intervalIndex = 0;
        int len = tickIntervals.length;
        while (intervalIndex < len && interval >= tickIntervals[intervalIndex]) {
            intervalIndex++;
        }

        // For example, 15-minute candles, 10-pixel items and a 60-pixel label skip 5, 10 and 15
        // minutes first. Then 30 minutes (20px) and 1 hour (40px) are too narrow, and 2 hours
        // (80px) is chosen. If nothing fits, intervalIndex equals len and only month and year
        // labels appear.
        while (intervalIndex < len && (tickIntervals[intervalIndex] % interval != 0 || tickIntervals[intervalIndex] / interval * port.getItemWidth() <= labelWidth)) {
            intervalIndex++;
        }

        int itemWidth = port.getItemWidth();
        // X of the centre of the candle at startIndex.
        int paddingX = port.getScrollOffset() + port.getBarCenterOffset();
        int count = source.candles.size();
        Calendar subTime;
        for (int i = startIndex; i < endIndex && i < count; i++) {
            long time = source.candles.get(i).getDate();
            // tick alignment is checked in UTC+8
            long subTimestamp = time + 8 * DateUtils.HOUR_IN_MILLIS;
            SimpleDateFormat formatter = null;
            if (intervalIndex < len) {
                // A day label needs alignment to at least a whole day. With the one-week interval,
                // it needs alignment to a week from the shifted epoch.
                if (subTimestamp % Math.max(DateUtils.DAY_IN_MILLIS, tickIntervals[intervalIndex]) == 0) {
                    formatter = dayFormat;
                } else if (subTimestamp % tickIntervals[intervalIndex] == 0) {
                    formatter = hourFormat;
                }
            }

            subTime = Calendar.getInstance();
            subTime.setTime(new Date(time));
            // The month check uses the default time zone, not the shifted stamp. Integer division
            // sets the hour limit: 4-hour candles qualify in hours 0 to 3, while candles shorter
            // than an hour give 0 and never qualify.
            if (subTime.get(Calendar.DAY_OF_MONTH) == 1 && subTime.get(Calendar.HOUR_OF_DAY) < interval / DateUtils.HOUR_IN_MILLIS) {
                if (subTime.get(Calendar.MONTH) == 0) {
                    formatter = yearFormat;
                } else {
                    formatter = monthFormat;
                }
            }

            if (formatter != null) {
                // X is the candle's item count from startIndex times the item width, past
                // paddingX.
                int offsetX = itemWidth * (i - startIndex) + paddingX;
                canvas.drawLine(offsetX, area.getTop(), offsetX, area.getTop() + tickLength, gridPaint);
                // The paint is centre-aligned, so the label is centred on the tick.
                canvas.drawText(formatter.format(new Date(time)), offsetX, area.getLabelY() + textBaseline, labelPaint);
            }
        }
    }

    /**
     * Text height plus 20%, so 13 gives 15.6.
     */
    public float getRowHeight() {
        return textHeight * 1.2f;
    }
}
