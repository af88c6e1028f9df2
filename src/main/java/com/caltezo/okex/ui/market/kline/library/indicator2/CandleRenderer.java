/*
 * Draws the visible candles of one data source as candlesticks, sorting every body and wick into
 * four paths (rising or falling, stroked or filled) and drawing each path once at the end. The
 * chart singleton supplies the viewport and data source under the first path prefix, and the area
 * and value scale under the second. applyColors must run before draw, or the paints keep their
 * default color. When the area is unlocked, no refresh is pending and the scale is not
 * auto-ranging, only the last two visible items are redrawn.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

public class CandleRenderer extends BaseRenderer {
    /**
     * The 1dp stroke paints draw every wick and every flat candle, and draw bodies only for the
     * style that outlines them. The fill paints draw all other bodies.
     */
    private Paint risingStrokePaint = new Paint();
    private Paint fallingStrokePaint;
    private Paint risingFillPaint;
    private Paint fallingFillPaint;

    public CandleRenderer(String path) {
        super(path);

        risingStrokePaint.setStyle(Paint.Style.STROKE);
        risingStrokePaint.setStrokeWidth(dipToPx(1));

        fallingStrokePaint = new Paint();
        fallingStrokePaint.setStyle(Paint.Style.STROKE);
        fallingStrokePaint.setStrokeWidth(dipToPx(1));

        risingFillPaint = new Paint();
        risingFillPaint.setStyle(Paint.Style.FILL);

        fallingFillPaint = new Paint();
        fallingFillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void configure() {
       // No configuration required
    }

    @Override
    public void applyColors(Theme theme) {
        risingStrokePaint.setColor(theme.getPositiveColor());
        fallingStrokePaint.setColor(theme.getNegativeColor());
        risingFillPaint.setColor(theme.getPositiveColor());
        fallingFillPaint.setColor(theme.getNegativeColor());
    }

    @Override
    public void draw(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();

        // For a path such as "main.candle.x", the viewport and data source use "main", while the
        // area and scale use "main.candle".
        ChartArea area = chart.areas.get(getSecondPrefix());
        ChartViewport viewport = chart.viewports.get(getFirstPrefix());
        ValueScale scale = chart.scales.get(getSecondPrefix());

        // No way to draw data while the value range has zero span (equal min and max values)
        if (scale.getValueSpan() == 0) {
            return;
        }

        DataSource dataSource = chart.dataSources.get(getFirstPrefix());

        // An empty source returns here, before any index into candles.
        if (dataSource.size() < 1) {
            return;
        }

        // i is the first item to draw and end is exclusive. In incremental mode, i is raised to
        // end - 2.
        int i = viewport.getEndDataIndex();
        int end = viewport.getVisibleEnd();

        // Normal incremental drawing?
        if (!area.isLocked() && !viewport.isRefreshNeeded() && !scale.isAutoRange()) {
            // Start with the second-last data item
            i = Math.max(i, end - 2);
        }

        float delta = viewport.getItemWidth();
        float width = viewport.getBarWidth();

        // x0 is where each body's rectangle begins and xc is the wick's x. Both advance by one
        // item width per iteration, staying in step with i.
        int x0 = viewport.getBarEndX(i);
        int xc = viewport.getBarCenterX(i);

        // Paths in screen coordinates
        Path risingStrokePath = new Path();
        Path fallingStrokePath = new Path();

        Path risingFillPath = new Path();
        Path fallingFillPath = new Path();



        // Candle style of the chart
        int style = chart.getSelectedStyle();

        while (i < end) {
            DataSource.Candle candle = dataSource.candles.get(i);
            int high = scale.valueToPixel(candle.getScaledHigh());
            int low = scale.valueToPixel(candle.getScaledLow());
            
            if (candle.getScaledClose() > candle.getScaledOpen()) {
                // Positive
                int top = scale.valueToPixel(candle.getScaledClose());
                int bottom = scale.valueToPixel(candle.getScaledOpen());
                // The body is at least 1 px tall, so a tiny move still shows. For example, top 120
                // and bottom 120 give height 1.
                int height = Math.max(bottom - top, 1);

                // Style 1 outlines rising bodies. Any other style fills them.
                if (1 == style) {
                    // Stroked
                    addRectPath(risingStrokePath, x0, top, x0 + Math.max(width, 1), top + height);
                } else {
                    // Filled
                    addRectPath(risingFillPath, x0, top, x0 + Math.max(width, 1), top + height);
                }

                // The upper wick is added only when high is above close. Math.min keeps it at
                // least 1 px long even when high and close round to the same pixel: top 100 and
                // high 100 give a wick from 99 to 100.
                if (candle.getScaledHigh() > candle.getScaledClose()) {
                    addRectPath(risingStrokePath, xc, Math.min(high, top - 1),
                            xc, top);
                }

                // The lower wick runs from the body bottom down to low, forced to at least 1 px
                // below the body.
                if (candle.getScaledOpen() > candle.getScaledLow()) {
                    addRectPath(risingStrokePath, xc, bottom, xc,
                            Math.max(low, bottom + 1));
                }

            } else if (candle.getScaledClose() == candle.getScaledOpen()) {
                // A flat candle's body is a 1 px line at the close pixel, always added to the
                // falling stroke path.
                int middle = scale.valueToPixel(candle.getScaledClose());

                // Equal values are drawn with the falling stroke, whatever the previous close
                if (i > 0 && candle.getScaledClose() >= dataSource.candles.get(i - 1).getScaledClose()) {
                }
                Path path = fallingStrokePath;

                addRectPath(path, x0, middle, x0 + Math.max(width, 1), middle + 1);

                // The wick ends are pulled off the middle pixel, so the wick meets the 1 px body
                // instead of overlapping it.
                if (candle.getScaledHigh() > candle.getScaledClose()) {
                    high = Math.min(high, middle - 1);
                }

                if (candle.getScaledOpen() > candle.getScaledLow()) {
                    low = Math.max(low, middle + 1);
                }

                // The wick is skipped when the clamped ends do not span any height.
                if (high < low) {
                    addRectPath(path, xc, high, xc, low);
                }

            } else {
                // Negative
                int top = scale.valueToPixel(candle.getScaledOpen());
                int bottom = scale.valueToPixel(candle.getScaledClose());
                int height = Math.max(bottom - top, 1);

                // Style 2 outlines falling bodies. Any other style fills them.
                if (2 == style) {
                    // Stroked
                    addRectPath(fallingStrokePath, x0, top, x0 + Math.max(width, 1), top + Math.max(height, 1));
                } else {
                    // Filled
                    addRectPath(fallingFillPath, x0, top, x0 + Math.max(width, 1), top + Math.max(height, 1));
                }

                if (candle.getScaledHigh() > candle.getScaledOpen()) {
                    addRectPath(fallingStrokePath, xc, Math.min(high, top - 1), xc, top);
                }

                if (candle.getScaledClose() > candle.getScaledLow()) {
                    addRectPath(fallingStrokePath, xc, bottom, xc, Math.max(low, bottom + 1));
                }
            }


            i++;
            xc += delta;
            x0 += delta;
        }

        // Stroke paths
        canvas.drawPath(risingStrokePath, risingStrokePaint);
        // Fills are drawn after strokes, so where a fill overlaps a stroke, the fill shows on top.
        canvas.drawPath(fallingStrokePath, fallingStrokePaint);

        // Fill paths
        canvas.drawPath(risingFillPath, risingFillPaint);
        canvas.drawPath(fallingFillPath, fallingFillPaint);
    }

}
