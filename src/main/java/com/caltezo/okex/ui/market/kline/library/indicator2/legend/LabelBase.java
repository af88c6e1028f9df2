package com.caltezo.okex.ui.market.kline.library.indicator2.legend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Base class for legend renderers.
 */
public abstract class LabelBase extends BaseRenderer {

    /**
     * There is one paint per accessory color 0..3. Colors are assigned in applyColors.
     */
    protected Paint[] linePaints = new Paint[4];
    protected Paint textPaint = new Paint();

    protected final NumberFormat priceFormat;
    protected final NumberFormat valueFormat;

    protected final float baseline;
    protected final int textHeight;
    protected float padding;

    public LabelBase(String areaId) {
        super(areaId);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(spToPx(10));
        textPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getActivity().getApplicationContext().getAssets(), "DIN-Regular.otf"));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int)Math.ceil(fm.bottom - fm.top);

        for (int i = 0; i < linePaints.length; i++) {
            // Copies the current size, alignment and typeface. Later changes to textPaint do not
            // reach these paints.
            linePaints[i] = new Paint(textPaint);
        }

        padding = spToPx(2);
        // Drawing at top + baseline puts the top of the font box at the area's top edge.
        baseline = -textPaint.getFontMetrics().top;

        // Locale.US keeps '.' as the decimal separator on any device. Grouping is off, so no
        // thousands separators appear.
        priceFormat = NumberFormat.getNumberInstance(Locale.US);
        priceFormat.setGroupingUsed(false);
        valueFormat = NumberFormat.getNumberInstance(Locale.US);
        valueFormat.setGroupingUsed(false);
    }

    @Override
    public void configure() {
        ValueScale scale = KlineChart.getInstance().scales.get(getAreaName());

        // Must run after the area's scale exists, since the digits and padding come from it.
        valueFormat.setMaximumFractionDigits(scale.getDigits());
        valueFormat.setMinimumFractionDigits(scale.getPadding());

        priceFormat.setMaximumFractionDigits(scale.getDigits());
        // At least 6 decimals are shown. If this minimum exceeds the maximum set above,
        // NumberFormat raises the maximum to match, e.g. digits 2 and padding 0 yield exactly 6
        // decimals.
        priceFormat.setMinimumFractionDigits(6 > scale.getPadding() ? 6 : scale.getPadding());
    }

    @Override
    public void applyColors(Theme theme) {
        textPaint.setColor(theme.getTextColor(3));
        for (int i = 0; i < linePaints.length; i++) {
            linePaints[i].setColor(theme.getAccessoryColor(i));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        ChartArea area = KlineChart.getInstance().areas.get(getAreaName());
        // Nothing is drawn for an area that is not registered.
        if (area == null) return;

        String text = getText();
        if (text != null) {
            canvas.drawText(text, area.getLeft() + padding, area.getTop() + baseline, textPaint);
        }
    }

    /**
     * Returns the text drawn in the top left corner of the area.
     *
     * @return The legend text to be drawn, or null to draw nothing.
     */
    protected String getText() {
        // The default draws nothing. Subclasses return their legend text.
        return null;
    }

    /**
     * Measure and draw the text if there is enough room.
     *
     * @param canvas A {@link Canvas} object to draw with.
     * @param text The text to draw.
     * @param rect A {@link Rect} object defining the available area.
     * @param paint A {@link Paint} object to use for drawing.
     *
     * @return true if the text was drawn.
     */
    protected boolean drawTextIfFits(Canvas canvas, String text, Rect rect, Paint paint) {
        int width = (int)paint.measureText(text);
        // The width is truncated to whole pixels. When the text does not fit, nothing is drawn and
        // rect stays unchanged.
        if (rect.width() < width) return false;

        canvas.drawText(text, rect.left, rect.top + baseline, paint);
        // Moves the left edge past the drawn text, so the next call appends after it.
        rect.left += width;
        return true;
    }
}
