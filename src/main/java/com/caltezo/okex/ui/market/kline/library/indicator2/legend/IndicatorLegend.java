/*
 * Draws one colored name-and-value entry per indicator output, left to right along the top of the
 * area, for the selected bar or for the last bar if none is selected. Each entry goes through
 * drawTextIfFits, which moves the rectangle's left edge past the drawn text. Drawing stops at the
 * first entry that does not fit.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2.legend;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.IndicatorData;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

/**
 * Renders the legend with the indicator values of the selected or last bar
 * in the top left corner of the area.
 */
public class IndicatorLegend extends LabelBase {

    public IndicatorLegend(String areaId) {
        super(areaId);
    }

    @Override
    public void draw(Canvas canvas) {
        if (showGrid) return;
        KlineChart chart = KlineChart.getInstance();
        ChartArea area = chart.areas.get(getAreaName());
        // Indicator data is looked up under the area name plus ".s".
        IndicatorData indicatorData = (IndicatorData) chart.dataSets.get(getAreaName() + ".s");
        Theme theme = chart.themes.get(getDataSourceName());

        Indicator indicator = indicatorData.getIndicator();

        // Rect arguments are left, top, right, bottom, so the right edge is the area width minus
        // 4dp.
        Rect rect = new Rect(area.getLeft() + dipToPx(2), area.getTop(), area.getWidth() - dipToPx(4), textHeight);
        textPaint.setColor(theme.getTextColor(3));
        textPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getActivity().getApplicationContext().getAssets(), "DIN-Regular.otf"));

        ChartViewport viewport = chart.viewports.get(getDataSourceName());
        int index = viewport.getPendingIndex();
        // Falls back to the last bar when nothing is selected.
        if (index < 0) index = viewport.getDataCount() - 1;

        int outputCount = indicator.countOutputs();
        for (int i = 0; i < outputCount; i++) {
            Expression.Output output = indicator.getOutput(i);

            double value = output.getValue(index);
            if (Double.isNaN(value)) continue;

            String text = output.getName() + ": " + priceFormat.format(value) + "  ";

            int colorIndex = output.getColorIndex();
            // A negative color index falls back to the output position plus one; for example, the
            // first output uses color 1.
            if (colorIndex < 0) colorIndex = i + 1;

            textPaint.setColor(theme.getIndicatorColor(colorIndex));
            if (!drawTextIfFits(canvas, text, rect, textPaint)) break;
        }
    }
}
