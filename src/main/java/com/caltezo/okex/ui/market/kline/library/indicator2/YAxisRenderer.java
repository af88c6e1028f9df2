/*
 * Draws value labels for a scale's ticks, right-aligned against the canvas's right edge, and
 * measures the width those labels need. The scale key is this renderer's second prefix with
 * everything from its last "Range" removed. For keys that do not end in "m", values of 1000 or
 * more are divided by 1000 and get a "k". draw and measureWidth use whatever fraction digits
 * configure last set on the shared format.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class YAxisRenderer extends BaseRenderer {

    private final Paint textPaint;
    private final Paint axisPaint;
    private final int textHeight;
    private final int textBaseline;
    private final int labelPadding;
    /**
     * Adds the width of the chart's max label in measureWidth only.
     */
    private boolean unitEnabled = false;
    private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

    public YAxisRenderer(String key) {
        super(key);

        numberFormat.setGroupingUsed(false);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(spToPx(10));
        textPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getContext().getApplicationContext().getAssets(), "DIN-Regular.otf"));

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        textBaseline = -(textHeight >> 1) - (int) metrics.top;

        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);

        labelPadding = dipToPx(4);
    }

    public void setUnitEnabled(boolean isEnabled) {
        unitEnabled = isEnabled;
    }

    public int getTextHeight() {
        return textHeight;
    }

    @Override
    public void configure() {
        // In grid mode the format keeps the digits it had before.
        if(showGrid) {
            return;
        }

        KlineChart chart = KlineChart.getInstance();
        String text = getSecondPrefix();
        // The key must contain "Range", because substring(0, -1) throws.
        int index = text.lastIndexOf("Range");
        text = text.substring(0, index);

        ValueScale scale = chart.scales.get(text);
        numberFormat.setMaximumFractionDigits(scale.getDigits());
    }

    @Override
    public void applyColors(Theme theme) {
        textPaint.setColor(theme.getTextColor(1));
        axisPaint.setColor(theme.getGridColor(1));
    }

    @Override
    public void draw(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();
        // If the chart's axes are hidden, nothing is drawn.
        if (!chart.isAxisVisible()) {
            return;
        }

        String text = getSecondPrefix();
        ChartArea area = chart.areas.get(text);

        int index = text.lastIndexOf("Range");
        text = text.substring(0, index);
        ValueScale scale = chart.scales.get(text);
        // A zero span or an empty tick list draws no labels.
        if (scale.getValueSpan() == 0) {
            return;
        }

        ChartViewport port = chart.viewports.get(getFirstPrefix());
        ArrayList<Double> ticks = scale.getTicks();
        if (ticks.size() == 0) {
            return;
        }

        double value;
        int tickPos;
        int count = ticks.size();
        for (int i = 0; i < count; i++) {
            value = ticks.get(i);
            tickPos = scale.valueToPixel(value);
            String unit = "";
            if(!text.endsWith("m"))
            {
                // For example, 2500 becomes "2.5k", while 999 prints as is.
                if(!(value < 1000))
                {
                    unit = "k";
                    value = value/1000;
                }
            }

            // Drawn at x equal to the canvas width with right alignment, so the text ends exactly
            // at the edge.
            canvas.drawText(numberFormat.format(value)+unit, canvas.getWidth(), tickPos + textBaseline, textPaint);
        }
    }

    /**
     * Returns twice labelPadding plus the widest formatted tick label, using the same "k" rule as
     * draw. Without a span or ticks, only the padding is returned.
     */
    public int measureWidth() {
        int maxWidth = 0;
        int labelX = labelPadding << 1;

        KlineChart chart = KlineChart.getInstance();
        String text = getSecondPrefix();
        int index = text.lastIndexOf("Range");
        text = text.substring(0, index);

        ValueScale scale = chart.scales.get(text);
        if (scale.getValueSpan() == 0) {
            return labelX;
        }

        ArrayList<Double> ticks = scale.getTicks();
        if (ticks.size() == 0) {
            return labelX;
        }

        if (unitEnabled) {
            labelX += textPaint.measureText(chart.getMaxLabel());
        }

        int labelWidth;
        // Reassigning value changes only the loop copy, not the scale's tick list.
        for (double value : ticks) {
            if(!text.endsWith("m"))
            {
                if(!(value < 1000))
                {
                    value = value/1000;
                    labelWidth = (int) textPaint.measureText(numberFormat.format(value)+"k");
                }else {
                    labelWidth = (int) textPaint.measureText(numberFormat.format(value));
                }
            }else {
                labelWidth = (int) textPaint.measureText(numberFormat.format(value));
            }

            if (labelWidth > maxWidth) {
                maxWidth = labelWidth;
            }
        }
        return labelX + maxWidth;
    }

}
