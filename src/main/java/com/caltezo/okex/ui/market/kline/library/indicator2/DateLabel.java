/*
 * Draws a filled, outlined box with the date and time of the selected bar, centered on that bar
 * and kept inside the area. The constructor measures the font once to get a vertical offset and a
 * fixed box width. applyColors must run before draw so the paints have colors. draw takes the bar
 * from the viewport's pending index and its time from the data source with the same name.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Renders the date and time label for the active bar.
 */
public class DateLabel extends BaseRenderer {

    /**
     * Shared by all instances; month, day and hour are not zero-padded, and two spaces separate
     * the date from the time.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d  H:mm");

    private Paint textPaint = new Paint();
    private float textOffset;   // vertical label center offset
    /**
     * Fixed width measured from a template string plus 16dp, 8dp on each side, so the box keeps
     * one size for every bar.
     */
    private float labelWidth;

    private Paint borderPaint;
    private Paint fillPaint;

    private int borderWidth;

    public DateLabel(String viewportId) {
        super(viewportId);

        // Create text paint
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(spToPx(10));
        textPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getActivity().getApplicationContext().getAssets(), "DIN-Regular.otf"));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textHeight = (int)Math.ceil(fm.bottom - fm.top);
        // Shifts the baseline so the text is vertically centered on a y coordinate; for example,
        // top -10 and bottom 3 give height 13, half 6, and offset -6 + 10 = 4.
        textOffset = -(textHeight >> 1) - (int)fm.top;

        // Maximum expected width of the label
        labelWidth = textPaint.measureText("0000-00-00 00:00") + dipToPx(16);

        // Create paints for the border and background
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        borderWidth = dipToPx(1);
    }

    @Override
    public void configure() {
    }

    @Override
    public void applyColors(Theme theme) {
        textPaint.setColor(theme.getTextColor(5));

        borderPaint.setColor(theme.getTextColor(5));
        fillPaint.setColor(theme.getSelectionColor());
    }

    @Override
    public void draw(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();

        ChartViewport viewport = chart.viewports.get(getDataSourceName());
        if (viewport.getPendingIndex() < 0)
            return;

        ChartArea area = chart.areas.get(getAreaName());
        DataSource source = chart.dataSources.get(getDataSourceName());

        float cx = viewport.getBarCenterX(viewport.getPendingIndex());
        // Keeps the box inside the area; with labelWidth 100 and a bar at x 20, cx becomes 51, so
        // the left edge sits at 1.
        if (cx < 1 + labelWidth / 2) cx = 1 + labelWidth / 2;
        else if (cx + labelWidth / 2 > area.getRight()) cx = area.getRight() - labelWidth / 2;

        float l = cx - labelWidth / 2;
        float r = cx + labelWidth / 2;
        canvas.drawRect(l, area.getTop() + borderWidth, r, area.getBottom() - borderWidth, fillPaint);
        // The outline is drawn after the fill and one pixel lower.
        canvas.drawRect(l, area.getTop() + borderWidth + 1, r, area.getBottom() - borderWidth + 1, borderPaint);

        // The candle date is read as milliseconds since the epoch and formatted in the default
        // time zone.
        canvas.drawText(dateFormat.format(new Date(source.candles.get(viewport.getPendingIndex()).getDate())), cx, area.getCenterY() + textOffset, textPaint);
    }
}
