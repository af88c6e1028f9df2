/*
 * Draws one indicator's outputs into an area. A first pass draws stick and dot outputs (volume
 * bars, histogram bars, SAR-style dots), and a second pass draws every LINE and LINE_SHADER output
 * as a polyline. Shader lines also get a gradient-filled region down to the area bottom. Values
 * come from the IndicatorData stored under the full path; viewport, theme and data source use the
 * first prefix, and area and scale use the second. Each helper collects shapes into per-color
 * paths inside its loop and draws each path once afterward.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.data.IndicatorData;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

public class IndicatorRenderer extends BaseRenderer {

    /**
     * The two stroke paints outline histogram bars that did not fall from the previous value. The
     * two fill paints fill volume bars and histogram bars that did fall.
     */
    private Paint risingPaint = new Paint();
    private Paint fallingPaint;
    private Paint risingFillPaint;
    private Paint fallingFillPaint;

    public IndicatorRenderer(String path) {
        super(path);

        risingPaint.setStyle(Paint.Style.STROKE);
        risingPaint.setStrokeWidth(dipToPx(1));

        fallingPaint = new Paint();
        fallingPaint.setStyle(Paint.Style.STROKE);
        fallingPaint.setStrokeWidth(dipToPx(1));

        risingFillPaint = new Paint();
        risingFillPaint.setStyle(Paint.Style.FILL);

        fallingFillPaint = new Paint();
        fallingFillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void configure() {
      // Nothing to configure
    }

    @Override
    public void applyColors(Theme theme) {
        risingPaint.setColor(theme.getPositiveColor());
        fallingPaint.setColor(theme.getNegativeColor());
        risingFillPaint.setColor(theme.getPositiveColor());
        fallingFillPaint.setColor(theme.getNegativeColor());
    }

    @Override
    public void draw(Canvas canvas) {
        if (showGrid) {
            return;
        }

        KlineChart chart = KlineChart.getInstance();

        ChartArea area = chart.areas.get(getSecondPrefix());
        ChartViewport viewport = chart.viewports.get(getFirstPrefix());
        ValueScale scale = chart.scales.get(getSecondPrefix());
        // The entry under the full path must be an IndicatorData, or the cast throws
        // ClassCastException.
        IndicatorData indicatorData = (IndicatorData) chart.dataSets.get(getFullPath());
        Theme theme = chart.themes.get(getFirstPrefix());

        int itemWidth = viewport.getItemWidth();

        // First visible data index
        int first = viewport.getEndDataIndex();

        int end = viewport.getVisibleEnd();
        // line is true only when the visible end equals first plus the visible count. For example,
        // first 100, count 50 and end 150 give true, but end 140 gives false. Only when it is true
        // do shader lines extend to the right edge.
        boolean line = end == viewport.getVisibleCount() + first;

        int i = first;
        // Normal incremental drawing?
        if (!area.isLocked() && !viewport.isRefreshNeeded() && !scale.isAutoRange()) {
            // Start two bars back
            i = Math.max(i, end - 2);
        }

        Indicator indicator = indicatorData.getIndicator();
        int count = indicator.countOutputs();

        for (int oi = 0; oi < count; oi++) {
            Expression.Output output = indicator.getOutput(oi);

            if (output.getStyle() == Expression.Output.Style.VOLUME_STICK) {
                // Volume sticks
                DataSource dataSource = chart.dataSources.get(getFirstPrefix());
                // Volume sticks read volume from the candles of the data source, not from the
                // output's values.
                drawVolumeSticks(canvas, theme, dataSource, i, end, viewport.getBarEndX(i), itemWidth, viewport.getBarWidth(), scale);
            } else if (output.getStyle() == Expression.Output.Style.MACD_STICK) {
                // Macd sticks
                drawHistogram(canvas, theme, output, i, end, viewport.getBarEndX(i), itemWidth, viewport.getBarWidth(), scale);
            } else if (output.getStyle() == Expression.Output.Style.SAR_POINT) {
                // SAR dots
                drawDots(canvas, theme, output, i, end, viewport.getBarCenterX(i), itemWidth, viewport.getBarWidth(), scale);
            }
        }

        viewport.xOfIndex(i);
        // Align x to the center of the bar
        int x = viewport.getBarCenterX(i);

        // These paints are shared by all line outputs in this call. A width set for one output
        // stays in effect for later outputs that give no width of their own.
        Paint normal = new Paint();
        normal.setStyle(Paint.Style.STROKE);
        normal.setStrokeWidth(dipToPx(1));
        normal.setAntiAlias(true);

        Paint filled = new Paint();
        filled.setStyle(Paint.Style.FILL);

        for (int oi = 0; oi < count; oi++) {
            boolean shader = false;
            Expression.Output output = indicator.getOutput(oi);
            if (output.getStyle() == Expression.Output.Style.LINE_SHADER) {
                shader = true;
            } else if (output.getStyle() == Expression.Output.Style.LINE) {
                shader = false;
            } else {
                // Not a LINE or LINE_SHADER
                continue;
            }

            Path path = new Path();
            Path stencil = new Path();

            // Draw the line segments and optionally construct the path for the shader

            int y;
            double value;
            int item;
            int itemX;

            // In incremental mode, the polyline starts one item earlier so the redrawn segment
            // joins the part already on screen. A NaN value there skips this output entirely for
            // this redraw.
            if (i > first) {
                // Start the polyline at the previous item
                value = output.getValue(i - 1);

                if (Double.isNaN(value)) {
                    continue;
                }

                y = scale.valueToPixel(value);

                // Move to the center of the previous item
                path.moveTo(x - itemWidth, y);

                if (shader) {
                    int bottom = area.getBottom();

                    // Extend the stencil to include the half of first item
                    stencil.moveTo(x - (itemWidth / 2) - 1, bottom);
                    stencil.lineTo(x - (itemWidth / 2) - 1, y);
                }

                item = i;
                itemX = x;
            } else {
                // Start at the center of the first visible item
                value = output.getValue(i);

                // A NaN first value skips this output altogether.
                if (Double.isNaN(value)) {
                    continue;
                }

                y = scale.valueToPixel(value);

                // Extend the first value to the left edge of the area
                if (shader) {

                    // Only shader lines are extended flat to the area's left edge, so the fill
                    // covers the margin before the first item.
                    path.moveTo(area.getLeft(), y);
                    path.lineTo(x, y);

                    stencil.moveTo(area.getLeft(), area.getBottom());
                    stencil.lineTo(area.getLeft(), y);
                    stencil.lineTo(x, y);
                } else {
                    // LINE only
                    path.moveTo(x, y);
                }

                // Skip the first visible item
                item = i + 1;
                itemX = x + itemWidth;
            }

            while (item < end) {
                // Add a vertex for every item
                value = output.getValue(item);
                // NaN values add no vertex but do not break the path, so the line bridges straight
                // to the next valid value.
                if (!Double.isNaN(value)) {
                    y = scale.valueToPixel(value);

                    path.lineTo(itemX, y);

                    if (shader) {
                        stencil.lineTo(itemX, y);
                    }
                }
                item++;
                itemX += itemWidth;
            }

            // lastX is the x of the last item the loop reached. y still holds the pixel of the
            // last non-NaN value.
            int lastX = itemX - itemWidth;
            if (shader && line) {
                lastX = area.getRight();

                // Extend the line to the right edge
                path.lineTo(lastX, y);
                stencil.lineTo(lastX, y);
            }


            int index = output.getColorIndex();
            // A negative color index falls back to the output's position plus one, so output 0
            // uses indicator color 1.
            if (index < 0) {
                index = oi + 1;
            }

            // Draw the line
            normal.setColor(theme.getIndicatorColor(index));

            int lineWidth = output.getLineWidth();
            // A width of zero or less keeps the paint's current stroke width.
            if (lineWidth > 0) {
                normal.setStrokeWidth(lineWidth);
            }

            canvas.drawPath(path, normal);

            if (shader) {
                // Fill the area below the line with a vertical gradient
                int index1 = output.getTopColorIndex();
                int index2 = output.getBottomColorIndex();

                // A top or bottom index of -1 uses the line's own color, so with both at -1 the
                // fill is a single color.
                if (index1 == -1)
                    index1 = index;

                if (index2 == -1)
                    index2 = index;

                int color1 = theme.getIndicatorColor(index1);
                int color2 = theme.getIndicatorColor(index2);

                // The gradient runs from canvas y 0 to the area bottom and mirrors beyond that
                // range.
                Shader mShader = new LinearGradient(0, 0, 0, area.getBottom(), color1, color2, Shader.TileMode.MIRROR);
                filled.setShader(mShader);

                stencil.setFillType(Path.FillType.WINDING);
                // The stencil drops from the last vertex to the area bottom and closes back to its
                // start, which also lies on the bottom.
                stencil.lineTo(lastX, area.getBottom());
                stencil.close();

                canvas.drawPath(stencil, filled);
            }
        }
    }

    /**
     * Each visible candle gets a bar starting at its volume's pixel and extending down by the
     * pixel height of that volume. The bar is rising-colored when close is above open, or when
     * close equals open and is not below the previous close. Otherwise it is falling-colored,
     * including a flat first candle.
     */
    void drawVolumeSticks(Canvas canvas, Theme theme, DataSource dataSource, int i, int end, int xc, int delta, int width, ValueScale scale) {
        scale.valueToPixel(0);

        Path positivePath = new Path();
        Path negativePath = new Path();
        Path equalPath = new Path();

        while (i < end) {
            DataSource.Candle candle = dataSource.candles.get(i);

            int y = scale.valueToPixel(candle.getScaledVolume());
            // h is the pixel length matching the volume amount, which lets the bar reach the
            // scale's zero line.
            int h = scale.deltaToPixels(candle.getScaledVolume());

            if (candle.getScaledClose() > candle.getScaledOpen()) {
                // Positive
                addRectPath(positivePath, xc, y, xc + width, y + h);

            } else if (candle.getScaledClose() == candle.getScaledOpen()) {
                // Equal values
                if (i > 0 && candle.getScaledClose() >= dataSource.candles.get(i - 1).getScaledClose()) {
                    // Not lower than previous close
                    addRectPath(positivePath, xc, y, xc + width, y + h);
                } else {
                    // Lower than previous close, or no previous item
                    addRectPath(negativePath, xc, y, xc + Math.max(width, 1), y + Math.max(h, 1));
                }
            } else {
                // Negative
                addRectPath(negativePath, xc, y, xc + Math.max(width, 1), y + Math.max(h, 1));
            }

            xc += delta;
            i++;
        }

        canvas.drawPath(positivePath, risingFillPaint);
        canvas.drawPath(equalPath, risingFillPaint);
        canvas.drawPath(negativePath, fallingFillPaint);
    }

    /**
     * Bars grow up or down from the pixel row of zero. A value not below the previous one (or at
     * index 0) goes to positivePath or negativePath, which are drawn with the stroke paints, so it
     * is outlined. A value below the previous one goes to the *StrokePath paths, drawn with the
     * fill paints, so it is solid. For example, the sequence 3, 2 outlines 3 (if the value before
     * it was at most 3) and fills 2.
     */
    void drawHistogram(Canvas canvas, Theme theme, Expression.Output output, int i, int end, int xc, int delta, int width, ValueScale scale) {
        double m;
        double m0 = Double.NaN;

        // Pixel position of the zero value
        int y0 = scale.valueToPixel(0);

        Path positivePath = new Path();
        Path negativePath = new Path();
        Path positiveStrokePath = new Path();
        Path negativeStrokePath = new Path();

        // Compare with the previous value before drawing

        if (i > 0) {
            // Seeding m0 from the item before the first drawn one makes the first redrawn bar
            // compare like the others. If that value is NaN, the comparison is false and the bar
            // is filled.
            m0 = output.getValue(i - 1);
        }

        while (i < end) {
            m = output.getValue(i);

            if (m >= 0) {
                int h = scale.deltaToPixels(m);

                if (i == 0 || m >= m0) {
                    // Higher than previous value
                    addRectPath(positivePath, xc, y0 - h, xc + width - 1, y0);
                } else {
                    // Lower than previous value
                    addRectPath(positiveStrokePath, xc, y0 - h, xc + Math.max(width, 1), y0 - h + Math.max(h, 1) + 1);
                }
            } else {
                // A negative value is drawn downward from y0 using the pixel height of its
                // magnitude.
                int h = scale.deltaToPixels(-m);

                if (i == 0 || m >= m0) {
                    // Higher than previous value
                    addRectPath(negativePath, xc, y0, xc + width - 1, y0 + h - 1);
                } else {
                    addRectPath(negativeStrokePath, xc, y0, xc + Math.max(width, 1), y0 + Math.max(h, 1) + 1);
                }
            }

            m0 = m;
            i++;
            xc += delta;
        }

        canvas.drawPath(positivePath, risingPaint);
        canvas.drawPath(negativePath, fallingPaint);
        canvas.drawPath(positiveStrokePath, risingFillPaint);
        canvas.drawPath(negativeStrokePath, fallingFillPaint);
    }

    /**
     * Each item's value becomes a circle at its center x. Marker type 0, 1 or 2 picks the gray,
     * green or red path, and any other type draws nothing.
     */
    void drawDots(Canvas canvas, Theme theme, Expression.Output output, int i, int end, int xc, int xStep, int itemWidth, ValueScale scale) {
        // Draw as circle
        int radius = (itemWidth > dipToPx(6) ? dipToPx(6) : itemWidth) >> 1;

        Path grayPath = new Path();
        Path redPath = new Path();
        Path greenPath = new Path();

        // The circles are outlined, not filled. The colors set inside the switch are overwritten
        // before each path is drawn below.
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dipToPx(1));

        while (i < end) {
            double value = output.getValue(i);
            int y = scale.valueToPixel(value);

            int markerType = output.getMarkerType(i);

            switch (markerType) {
                case 0: // Neutral marker
                    grayPath.addCircle(xc, y, radius, Path.Direction.CW);
                    break;

                case 1: // Rising marker
                    greenPath.addCircle(xc, y, radius, Path.Direction.CW);
                    mPaint.setColor(theme.getPositiveColor());
                    break;

                case 2: // Falling marker
                    redPath.addCircle(xc, y, radius, Path.Direction.CW);
                    mPaint.setColor(theme.getNegativeColor());
                    break;
            }

            i++;
            xc += xStep;
        }

        // Neutral markers use this fixed color instead of a theme color.
        mPaint.setColor(0xFF888888);
        canvas.drawPath(grayPath, mPaint);

        mPaint.setColor(theme.getPositiveColor());
        canvas.drawPath(greenPath, mPaint);

        mPaint.setColor(theme.getNegativeColor());
        canvas.drawPath(redPath, mPaint);
    }


}
