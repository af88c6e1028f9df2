/*
 * Draws the touch crosshair for the candle at the viewport's pending index. A vertical line runs
 * through that candle, and a horizontal line runs at the touch Y in areas whose key ends in "m".
 * While the touch is strictly inside the area, it also draws a value tag at the canvas edge and a
 * tooltip box with time, OHLC, change, amplitude and, optionally, volume. Tag and tooltip both go
 * on the side opposite the selected candle. The tag's returned width becomes the tooltip's
 * distance from that edge. Formats and titles are instance state that each draw resets before use.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltezo.core.util.Formats;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.data.DataSource.Candle;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.layout.AreaSettings;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CrosshairRenderer extends BaseRenderer {

    /**
     * Static and so shared by every instance. It formats in the default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private final Paint crosshairPaint;
    private final int textHeight;
    /**
     * Added to a centre Y to give a baseline that centres the text. For example, with top -10 and
     * bottom 3 the height is 13 and the baseline offset is -6 + 10 = 4, so the glyph top lands 6
     * pixels above the centre.
     */
    private final float textBaseline;
    private final Paint labelPaint;
    private Paint tooltipBackgroundPaint;
    private Paint tooltipTextPaint;
    private String timeTitle;
    private String openTitle;
    private String highTitle;
    private String lowTitle;
    private String closeTitle;
    private String changeTitle;
    private String amplitudeTitle;
    private String volumeTitle;
    private int horizontalPadding;
    private int extraPadding;

    /**
     * Fraction digits for priceFormat and valueFormat are set from a scale on every draw.
     */
    private NumberFormat priceFormat;
    private NumberFormat valueFormat;
    private NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.US);


    public CrosshairRenderer(String key) {
        super(key);

        percentFormat.setGroupingUsed(false);
        // Always two decimals, so 0.01234 formats as "1.23%".
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(2);

        crosshairPaint = new Paint();
        crosshairPaint.setStyle(Paint.Style.FILL);
        crosshairPaint.setStrokeWidth(dipToPx(0.5f));

        tooltipBackgroundPaint = new Paint();
        tooltipBackgroundPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(spToPx(9));
        labelPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getContext().getApplicationContext().getAssets(), "DIN-Regular.otf"));

        tooltipTextPaint = new Paint();
        tooltipTextPaint.setAntiAlias(true);
        tooltipTextPaint.setStyle(Paint.Style.STROKE);
        tooltipTextPaint.setTextSize(spToPx(9));
        tooltipTextPaint.setColor(Color.WHITE);
        tooltipTextPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getContext().getApplicationContext().getAssets(), "DIN-Regular.otf"));

        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        textHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        textBaseline = -(textHeight >> 1) - metrics.top;

        priceFormat = NumberFormat.getNumberInstance(Locale.US);
        priceFormat.setGroupingUsed(false);
        valueFormat = NumberFormat.getNumberInstance(Locale.US);
        valueFormat.setGroupingUsed(false);

        horizontalPadding = dipToPx(2);
        extraPadding = dipToPx(1);

        // Label text stays white whatever theme applyColors receives.
        labelPaint.setColor(Color.WHITE);
    }

    @Override
    public void configure() {
    }

    @Override
    public void applyColors(Theme theme) {
        // The crosshair lines use one theme colour, and the tag and tooltip backgrounds use
        // another.
        crosshairPaint.setColor(theme.getSelectionLineColor());
        tooltipBackgroundPaint.setColor(theme.getSelectionColor());
    }

    @Override
    public void draw(Canvas canvas) {
        // Grid mode hides the whole crosshair.
        if(showGrid) {
            return;
        }

        KlineChart chart = KlineChart.getInstance();
        ChartArea area = chart.areas.get(getSecondPrefix());
        ChartViewport port = chart.viewports.get(getFirstPrefix());
        // A negative pending index means no candle is selected.
        if (port.getPendingIndex() < 0) {
            return;
        }

        drawCrosshairLine(canvas, chart, port);

        int offset = port.getTouchOffset();
        // Both bounds are strict, so a touch exactly on the area's top or bottom draws lines only.
        if (offset < area.getBottom() && offset > area.getTop()) {
            // The area name chooses the scale that turns the touch Y back into a value.
            int labelWidth = drawAxisTag(canvas, chart, port, area.getAreaName());
            drawTooltip(canvas, chart, port, labelWidth);
        }
    }

    private void drawCrosshairLine(Canvas canvas, KlineChart chart, ChartViewport port) {
        ChartArea area = chart.areas.get(getSecondPrefix());
        int x = port.getBarCenterX(port.getPendingIndex());
        canvas.drawLine(x, area.getTop(), x, area.getBottom(), crosshairPaint);

        int y = port.getTouchOffset();
        // Only areas whose key ends in "m" get the horizontal line at the touch Y.
        if (getSecondPrefix().endsWith("m")) {
            canvas.drawLine(area.getLeft(), y, area.getRight(), y, crosshairPaint);
        }
    }

    /**
     * Turns the touch Y into a value on the scale named areaPrefix and prints it with exactly that
     * scale's digits. The label is a five-point tag with an arrow pointing into the chart. Returns
     * the label width plus the arrow depth, or 0 when there is no data.
     */
    private int drawAxisTag(Canvas canvas, KlineChart chart, ChartViewport port, String areaPrefix) {
        DataSource source = chart.dataSources.get(getFirstPrefix());
        if (source.size() < 1) {
            return 0;
        }

        int offset = port.getTouchOffset();
        priceFormat.setMaximumFractionDigits(chart.scales.get(areaPrefix).getDigits());
        priceFormat.setMinimumFractionDigits(chart.scales.get(areaPrefix).getDigits());
        String text = priceFormat.format(chart.scales.get(areaPrefix).pixelToValue(offset));
        // The tag is textHeight tall, centred on the touch Y.
        int top = offset - (textHeight >> 1);
        int bottom = offset + (textHeight >> 1);
        int labelWidth = measureLabel(text);

        int measureWidth= measureLabel(text);
        // a quarter of the text height past the label gives the arrow tip
        int arrow = measureWidth+ (textHeight >> 2);

        int pending = port.getBarCenterX(port.getPendingIndex());
        ChartArea area = chart.areas.get(getSecondPrefix());
        Path path = new Path();
        // Selected candle in the right half, so the tag sits at the left edge. With a label width
        // of 40 and textHeight 13, the body ends at x 40 and the arrow tip is at x 43.
        if (pending > area.getWidth() / 2) {
            path.moveTo(0, top);
            path.lineTo(labelWidth, top);
            path.lineTo(arrow, offset);
            path.lineTo(labelWidth, bottom);
            path.lineTo(0, bottom);
            path.close();
            canvas.drawPath(path, tooltipBackgroundPaint);
            // The second pass strokes the outline with the white label paint on top of the fill.
            canvas.drawPath(path, labelPaint);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, horizontalPadding, offset + textBaseline, labelPaint);
        } else {
            measureWidth= measureLabel(text);

            // Mirror image at the right edge: the body runs from the canvas width back to width
            // minus the label width, and the tip is a quarter text height further left.
            int left = canvas.getWidth();
            labelWidth=canvas.getWidth() - measureWidth;
            arrow=labelWidth - (textHeight >> 2);
            path.moveTo(left, top);
            path.lineTo(labelWidth, top);
            path.lineTo(arrow, offset);
            path.lineTo(labelWidth, bottom);
            path.lineTo(left, bottom);
            path.close();
            canvas.drawPath(path, tooltipBackgroundPaint);
            canvas.drawPath(path, labelPaint);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, canvas.getWidth() - horizontalPadding, offset + textBaseline, labelPaint);
        }
        // Both sides return the same value, and drawTooltip uses it as its gap from the edge.
        return measureLabel(text) + (textHeight >> 2);
    }

    /**
     * offset is the width returned by drawAxisTag, and it keeps the tooltip clear of the tag.
     */
    private void drawTooltip(Canvas canvas, KlineChart chart, ChartViewport port, int offset) {
        // Price digits always come from the "ds0.m" scale, whatever this renderer's key is. The
        // minimum digits come from that scale's getPadding.
        valueFormat.setMaximumFractionDigits(chart.scales.get("ds0.m").getDigits());
        valueFormat.setMinimumFractionDigits(chart.scales.get("ds0.m").getPadding());
        DataSource source = chart.dataSources.get(getFirstPrefix());
        Theme theme = chart.themes.get(getFirstPrefix());
        if (source.size() < 1) {
            return;
        }

        Candle candle = source.candles.get(port.getPendingIndex());
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float rowHeight = metrics.descent - metrics.ascent;

        Resources resources = chart.getContext().getResources();
        timeTitle = resources.getString(R.string.chart_time_title);
        openTitle = resources.getString(R.string.chart_open_title);
        highTitle = resources.getString(R.string.chart_high_title);
        lowTitle = resources.getString(R.string.chart_low_title);
        closeTitle = resources.getString(R.string.chart_close_title);
        changeTitle = resources.getString(R.string.chart_change_title);
        amplitudeTitle = resources.getString(R.string.chart_amplitude_title);
        volumeTitle = resources.getString(R.string.chart_volume_title);

        double change;
        double amplitude;
        // The first candle is measured against its own open; every other candle is measured
        // against the previous close. For example, a previous close of 100 with close 105, high
        // 106 and low 99 gives change "5.00%" and amplitude "7.00%".
        if (port.getPendingIndex() == 0) {
            change = (candle.getScaledClose() - candle.getScaledOpen()) / candle.getScaledOpen();
            amplitude = (candle.getScaledHigh() - candle.getScaledLow()) / candle.getScaledOpen();
        } else {
            Candle sibling = source.candles.get(port.getPendingIndex() - 1);
            change = (candle.getScaledClose() - sibling.getScaledClose()) / sibling.getScaledClose();
            amplitude = (candle.getScaledHigh() - candle.getScaledLow()) / sibling.getScaledClose();
        }

        // Insertion order sets the row order. The titles are the keys, so two identical title
        // strings would merge into one row.
        LinkedHashMap<String, String> tips = new LinkedHashMap<String, String>();
        tips.put(timeTitle, dateFormat.format(new Date(candle.getDate())));
        tips.put(openTitle, valueFormat.format(candle.getScaledOpen()));
        tips.put(highTitle, valueFormat.format(candle.getScaledHigh()));
        tips.put(lowTitle, valueFormat.format(candle.getScaledLow()));
        tips.put(closeTitle, valueFormat.format(candle.getScaledClose()));
        tips.put(changeTitle, percentFormat.format(change));
        tips.put(amplitudeTitle, percentFormat.format(amplitude));
        AreaSettings areaSettings = (AreaSettings) chart.areas.get(getFirstPrefix() + ".s");
        // The volume row shows unless settings exist under "<first prefix>.s" and their
        // sub-indicators include 1.
        if (areaSettings == null || !areaSettings.getSubIndicators().contains(1)) {
            String volumeInfo = Formats.formatCompactWithUnit(candle.getScaledVolume(), null);
            tips.put(volumeTitle, volumeInfo);
        }

        float padding = dipToPx(4);
        float cornerRadius = padding;
        float top = dipToPx(20);
        // One padding above plus a row height and a padding per row. For example, 8 rows with
        // rowHeight 12 and padding 4 give 4 + 96 + 32 = 132.
        float height = padding + rowHeight * tips.size() + padding * tips.size();
        float width = 0;
        for (Map.Entry<String, String> entry : tips.entrySet()) {
            // Title and value are measured as one joined string. The three paddings below add room
            // for the left margin, the right margin and the gap between them.
            width = Math.max(width, labelPaint.measureText(entry.getKey() + entry.getValue()));
        }
        width  = (width + 3 * padding);

        float left = port.getBarCenterX(port.getPendingIndex());
        ChartArea area = chart.areas.get(getSecondPrefix());
        // Same side rule as the tag: on the left, start just past the tag; on the right, end the
        // tag width before the right edge.
        if (left > area.getWidth() / 2) {
            left = offset;
        } else {
            left = area.getWidth() - width - offset;
        }

        RectF rect = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, cornerRadius, padding, tooltipBackgroundPaint);

        // Offset that centres text in a row, so the first baseline is one padding plus this value
        // below the box top.
        float rowHeightHalf = (rowHeight - metrics.bottom - metrics.top) / 2;
        top = top + padding + rowHeightHalf;
        for (Map.Entry<String, String> entry : tips.entrySet()) {
            // The colour is reset on each row because the change row recolours the paint.
            tooltipTextPaint.setColor(theme.getSelectionTextColor());
            canvas.drawText(entry.getKey(), left + padding, top, tooltipTextPaint);
            tooltipTextPaint.setTextAlign(Paint.Align.RIGHT);
            if(entry.getKey().equals(changeTitle)){
                // Only a positive change uses the positive colour; zero counts as negative.
                if (change > 0) {
                    tooltipTextPaint.setColor(theme.getPositiveColor());
                } else {
                    tooltipTextPaint.setColor(theme.getNegativeColor());
                }
            }
            canvas.drawText(entry.getValue(), rect.right - padding, top, tooltipTextPaint);
            // The alignment goes back to LEFT so the next title starts at the left padding.
            tooltipTextPaint.setTextAlign(Paint.Align.LEFT);

            top = top + rowHeight + padding;
        }
    }

    /**
     * Text width plus the 2dp and 1dp paddings, truncated to an int.
     */
    private int measureLabel(String label) {
        return (int) (labelPaint.measureText(label) + horizontalPadding + extraPadding);
    }

}
