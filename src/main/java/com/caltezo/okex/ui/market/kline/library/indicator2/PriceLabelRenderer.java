/*
 * Draws a dashed horizontal line across the whole canvas at the last candle's close. It also
 * labels the minimum and maximum values in view with a formatted price and a small arrow pointing
 * at the candle that holds each one. The scale is read from "<first prefix>.m" and the extrema
 * from "<first prefix>.m.m". configure sets the decimal count from the chart, so it must run
 * before formatting shows the right number of digits. getLabelWidth measures the formatted last
 * close to reserve label space.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.data.ExtremaData;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceLabelRenderer extends LabelRenderer {
    /**
     * When true, the label fill uses border color 1 instead of the last-close background.
     */
    private boolean useAccentColor = false;

    /**
     * The US locale fixes the decimal point as '.'. With grouping turned off below, 12345.6 prints
     * without a thousands separator.
     */
    private NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
    private Paint fillPaint;

    private Paint dashPaint;

    private Paint measurePaint;
    private int textHeight;
    private float textBaseline;
    private int labelPadding;
    private int labelGap;

    private Paint textPaint;

    private Paint linePaint;

    public PriceLabelRenderer(String path) {
        super(path);
        formatter.setGroupingUsed(false);

        fillPaint = new Paint();
        fillPaint.setStrokeWidth(dipToPx(1));
        fillPaint.setStyle(Paint.Style.FILL);

        // Options for drawing the last close dash
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dipToPx(1));
        PathEffect effect = new DashPathEffect(
                new float[]{
                        10, 10 // Dash interval
                }, 1 // Phase
        );
        dashPaint.setPathEffect(effect);

        measurePaint = new Paint();
        measurePaint.setAntiAlias(true);
        measurePaint.setStyle(Paint.Style.STROKE);
        measurePaint.setTextSize(spToPx(10));

        Paint.FontMetrics m = measurePaint.getFontMetrics();
        // textHeight is the full font box height, rounded up.
        textHeight = (int) Math.ceil(m.bottom - m.top);
        // Adding textBaseline to a row y places the baseline so the font box is centered on y: its
        // top lands at y - textHeight/2.
        textBaseline = -(textHeight >> 1) - m.top;

        labelPadding = dipToPx(2);
        labelGap = dipToPx(1);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(spToPx(10));
        textPaint.setTypeface(
                Typeface.createFromAsset(KlineChart.getInstance().getContext().getApplicationContext().getAssets(),
                        "DIN-Regular.otf"));

        linePaint = new Paint();
        linePaint.setStrokeWidth(dipToPx(1));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public PriceLabelRenderer(String path, boolean useAccentColor) {
        this(path);
        this.useAccentColor = useAccentColor;
    }

    @Override
    public void configure() {
        // Equal minimum and maximum make every value print with exactly the chart's digits. For
        // example, 2 digits turn 3.5 into "3.50".
        formatter.setMaximumFractionDigits(KlineChart.getInstance().getDigits());
        formatter.setMinimumFractionDigits(KlineChart.getInstance().getDigits());
    }

    @Override
    public void applyColors(Theme theme) {
        if (useAccentColor) {
            fillPaint.setColor(theme.getBorderColor(1));
        } else {
            fillPaint.setColor(theme.getLastCloseBackground());
        }

        measurePaint.setColor(theme.getFallbackColor());

        dashPaint.setColor(theme.getLastCloseBackground());

        textPaint.setColor(theme.getTextColor(2));

        linePaint.setColor(theme.getSelectionColor());
    }

    @Override
    public void draw(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();
        ValueScale scale = chart.scales.get(getFirstPrefix() + ".m");
        DataSource dataSource = chart.dataSources.get(getFirstPrefix());

        if (dataSource.size() < 1) {
            return;
        }

        DataSource.Candle candle = dataSource.candles.get(dataSource.length() - 1);
        // The close is clamped into the scale's range, so the dashed line stays inside it even
        // when the last close is off-scale. A close of 105 with a maximum of 100 is drawn at 100's
        // pixel.
        int y = scale.valueToPixel(
                Math.min(Math.max(candle.getScaledClose(), scale.getMinValue()), scale.getMaxValue())
        );

        // The labels are drawn first, so the dashed line paints over them where they cross.
        drawLabels(canvas, chart);

        Path path = new Path();
        path.moveTo(0, y);
        // The line spans the whole canvas width, not just the area.
        path.lineTo(canvas.getWidth(), y);
        canvas.drawPath(path, dashPaint);
    }

    private void drawLabels(Canvas canvas, KlineChart chart) {
        ChartViewport viewport = chart.viewports.get(getFirstPrefix());
        ValueScale scale = chart.scales.get(getFirstPrefix() + ".m");

        // No way to draw labels while the value range has zero span (equal min and max values)
        if (scale.getValueSpan() == 0) {
            return;
        }

        ExtremaData data = chart.dataSets.get(getFirstPrefix() + ".m.m");

        // No extrema in view, don't draw the labels
        if (data == null || -1 == data.getMinIndex()) {
            return;
        }

        int first = viewport.getEndDataIndex();
        // center is the middle visible item. For example, first 40 and visible count 60 give 70.
        int center = first + (viewport.getVisibleCount() >> 1);

        drawLabel(canvas,
                data.getMinValue(), scale.valueToPixel(data.getMinValue()),
                first, center, data.getMinIndex(),
                viewport);

        drawLabel(canvas,
                data.getMaxValue(), scale.valueToPixel(data.getMaxValue()),
                first, center, data.getMaxIndex(),
                viewport);
    }

    private void drawLabel(Canvas canvas, double value, float y, int first, int center, int index, ChartViewport viewport) {
        int x0, x1, x2, x3;

        // Extrema right of center get their label on the left with right-aligned text, and the
        // others on the right, keeping labels toward the middle of the view.
        if (index > center) {
            textPaint.setTextAlign(Paint.Align.RIGHT);

            // This is the bar center's x, minus a 10 px gap. With scroll 0, index 45, first 40,
            // item width 10 and offset 5: 0 + 50 + 5 - 10 = 45. A 20 px stem follows, the text
            // sits 10 px beyond it, and two 5 px strokes from x0 form the arrowhead.
            x0 = viewport.getScrollOffset() + (index - first) * viewport.getItemWidth() + viewport.getBarCenterOffset() - 10;
            x1 = x0 - 20;
            x2 = x1 - 10;
            x3 = x0 - 5;

        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);

            x0 = viewport.getScrollOffset() + (index - first) * viewport.getItemWidth() + viewport.getBarCenterOffset() + 10;
            x1 = x0 + 20;
            x2 = x1 + 10;
            x3 = x0 + 5;
        }

        canvas.drawLine(x0, y, x1, y, textPaint);
        canvas.drawLine(x0, y, x3, y + 5, textPaint);
        canvas.drawLine(x0, y, x3, y - 5, textPaint);
        canvas.drawText(formatter.format(value), x2, textBaseline + y, textPaint);
    }

    @Override
    public int getLabelWidth() {
        // The width is the last close formatted and measured at 10sp, plus padding and gap.
        return (int) (measurePaint.measureText(formatLastValue()) + labelPadding + labelGap);
    }

    private String formatLastValue() {
        DataSource dataSource = KlineChart.getInstance().dataSources.get(getFirstPrefix());
        if (dataSource.size() < 1) {
            // An empty source yields an empty string, so the reserved width is just padding plus
            // gap.
            return "";
        } else {
            return formatter.format(dataSource.candles.get(dataSource.length() - 1).getScaledClose());
        }
    }

}
