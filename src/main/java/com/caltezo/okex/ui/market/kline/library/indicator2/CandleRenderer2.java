/*
 * Draws candles in the visible window as thin outlines: a one-pixel wick from high to low, plus
 * two short horizontal ticks for open and close. Each candle goes into one of three paths by
 * comparing close with open. After the loop each path is stroked once. Up candles use the theme's
 * positive colour, and flat and down candles both use the negative colour. Colours are read from
 * the theme on every draw, so applyColors is left empty.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.data.DataSource.Candle;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

public class CandleRenderer2 extends BaseRenderer {

    private Paint upPaint = new Paint();
    private Paint downPaint;

    public CandleRenderer2(String key) {
        super(key);

        upPaint.setStyle(Paint.Style.STROKE);
        upPaint.setStrokeWidth(dipToPx(1));

        downPaint = new Paint();
        downPaint.setStyle(Paint.Style.STROKE);
        downPaint.setStrokeWidth(dipToPx(1));
    }

    @Override
    public void configure() {
    }

    @Override
    public void applyColors(Theme theme) {
    }

    @Override
    public void draw(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();
        ChartArea area = chart.areas.get(getSecondPrefix());
        ChartViewport port = chart.viewports.get(getFirstPrefix());
        ValueScale scale = chart.scales.get(getSecondPrefix());
        // A zero value span leaves no vertical range to map values into, so nothing is drawn.
        if (scale.getValueSpan() == 0) {
            return;
        }

        DataSource source = chart.dataSources.get(getFirstPrefix());
        // An empty source has no candles to draw.
        if (source.size() < 1) {
            return;
        }

        // The loop covers indices from getEndDataIndex up to getVisibleEnd, with the end excluded.
        int startIndex = port.getEndDataIndex();
        int endIndex = port.getVisibleEnd();
        // Outside the bottom area, when the viewport needs no refresh and the scale is not
        // auto-ranged, only the last two candles are rebuilt. For example, an endIndex of 50 gives
        // a startIndex of at least 48.
        if (!area.isBottomArea() && !port.isRefreshNeeded() && !scale.isAutoRange()) {
            startIndex = Math.max(startIndex, endIndex - 2);
        }

        float itemWidth = port.getItemWidth();
        // Integer half of the bar width plus one, so a bar width of 7 gives a tick 4 pixels long.
        float halfBarWidth = (port.getBarWidth() >> 1) + 1;

        // The open tick starts from itemOffset and the close tick starts from barOffset. Both
        // advance by one item width per candle, so candle i sits (i - startIndex) items to the
        // right of the start.
        int itemOffset = port.getBarEndX(startIndex);
        int barOffset = port.getBarCenterX(startIndex);
        int hLineTop, hLineBottom;

        Path upPath = new Path();
        Path balancePath = new Path();
        Path downPath = new Path();

        for (int i = startIndex; i < endIndex; i++) {
            Candle candle = source.candles.get(i);

            int rectTop = scale.valueToPixel(candle.getScaledHigh());
            int rectBottom = scale.valueToPixel(candle.getScaledLow());
            // rectBottom now holds the wick height, not a y position. It is at least one pixel, so
            // a candle whose high equals its low still shows.
            rectBottom = Math.max(rectBottom - rectTop, 1);

            // Up candle: the close pixel is higher on screen than the open pixel.
            if (candle.getScaledClose() > candle.getScaledOpen()) {
                hLineTop = scale.valueToPixel(candle.getScaledClose());
                hLineBottom = scale.valueToPixel(candle.getScaledOpen());

                addRectPath(upPath, barOffset, rectTop, barOffset + 1, rectTop + rectBottom);
                addRectPath(upPath, itemOffset, hLineBottom, itemOffset + halfBarWidth, hLineBottom + 1);
                addRectPath(upPath, barOffset, hLineTop, barOffset + halfBarWidth, hLineTop + 1);

            } else if (candle.getScaledClose() == candle.getScaledOpen()) {
                hLineTop = scale.valueToPixel(candle.getScaledClose());

                addRectPath(balancePath, barOffset, rectTop, barOffset + 1, rectTop + rectBottom);
                addRectPath(balancePath, itemOffset, hLineTop, itemOffset + halfBarWidth, hLineTop + 1);
                addRectPath(balancePath, barOffset, hLineTop, barOffset + halfBarWidth, hLineTop + 1);

            } else {
                hLineTop = scale.valueToPixel(candle.getScaledOpen());
                hLineBottom = scale.valueToPixel(candle.getScaledClose());

                addRectPath(downPath, barOffset, rectTop, barOffset + 1, rectTop + rectBottom);
                addRectPath(downPath, itemOffset, hLineTop, itemOffset + halfBarWidth, hLineTop + 1);
                addRectPath(downPath, barOffset, hLineBottom, barOffset + halfBarWidth, hLineBottom + 1);
            }

            // The compound assignment casts back to int, so a fractional item width is truncated
            // again at each step.
            itemOffset += itemWidth;
            barOffset += itemWidth;
        }

        Theme theme = chart.themes.get(getFirstPrefix());

        upPaint.setColor(theme.getPositiveColor());
        downPaint.setColor(theme.getNegativeColor());
        canvas.drawPath(upPath, upPaint);
        // Flat candles share the down paint, so they are drawn in the negative colour.
        canvas.drawPath(balancePath, downPaint);
        canvas.drawPath(downPath, downPaint);
    }

}
