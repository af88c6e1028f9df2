/*
 * Draws the indicator output values of the selected or last bar as a row of colored entries across
 * the top of the area, with padding on both sides. configure must run first: it lets the inherited
 * formats take their digit counts from the area's scale and applies the chart-wide digit count to
 * priceFormat2. The constructor also reads open, high, low, close, change and amplitude labels
 * from string resources and builds an accent paint.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2.legend;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.IndicatorData;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Renders the indicator values of the selected or last bar in the top left corner of the area.
 */
public class OhlcLegend extends LabelBase {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:mm");

    private NumberFormat priceFormat2;
    private NumberFormat percentFormat;

    private String openLabel;
    private String highLabel;
    private String lowLabel;
    private String closeLabel;
    private String changeLabel;
    private String amplitudeLabel;

    protected Paint accentPaint;

    public OhlcLegend(String viewportId) {
        super(viewportId);

        priceFormat2 = NumberFormat.getNumberInstance(Locale.US);
        priceFormat2.setGroupingUsed(false);

        percentFormat = NumberFormat.getPercentInstance(Locale.US);
        percentFormat.setGroupingUsed(false);
        percentFormat.setMaximumFractionDigits(2);
        // The percent format always shows two decimals; for example, 0.0123 formats as 1.23%.
        percentFormat.setMinimumFractionDigits(2);

        Resources resources = KlineChart.getInstance().getActivity().getResources();

        // Every label except the change label is prefixed with two spaces.
        openLabel = "  " + resources.getString(R.string.chart_open_title);
        highLabel = "  " + resources.getString(R.string.chart_high_title);
        lowLabel = "  " + resources.getString(R.string.chart_low_title);
        closeLabel = "  " + resources.getString(R.string.chart_close_title);
        changeLabel = resources.getString(R.string.chart_change_title);
        amplitudeLabel = "  " + resources.getString(R.string.chart_amplitude_title);

        textPaint.setTextSize(spToPx(10));

        // The copy is taken after the text size is set, so it shares the size, alignment and
        // typeface at this point. Later changes to textPaint do not affect it.
        accentPaint = new Paint(textPaint);

        textPaint.setTypeface(Typeface.createFromAsset(KlineChart.getInstance().getActivity().getApplicationContext().getAssets(), "DIN-Regular.otf"));
    }

    @Override
    public void configure() {
        super.configure();
        priceFormat2.setMaximumFractionDigits(KlineChart.getInstance().getDigits());
        // Equal minimum and maximum fix the number of decimals; for example, with 2 digits, 3.5
        // formats as 3.50.
        priceFormat2.setMinimumFractionDigits(KlineChart.getInstance().getDigits());
    }

    @Override
    public void applyColors(Theme theme) {
        // Only the accent color is set here; textPaint gets its color inside draw instead.
        accentPaint.setColor(theme.getTextColor(4));
    }

    @Override
    public void draw(Canvas canvas) {
        drawIndicatorValues(canvas);
    }

    private void drawIndicatorValues(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();
        // Nothing is drawn while the data source is empty.
        if (chart.dataSources.get(getDataSourceName()).size() < 1) return;

        ChartArea area = chart.areas.get(getAreaName());
        ChartViewport viewport = chart.viewports.get(getDataSourceName());
        Theme theme = chart.themes.get(getDataSourceName());

        textPaint.setColor(theme.getTextColor(3));

        IndicatorData indicatorData = (IndicatorData) chart.dataSets.get(getAreaName() + ".s");
        if (indicatorData == null) return;

        Indicator indicator = indicatorData.getIndicator();

        // The rectangle has zero height; only its left edge and width are used when fitting
        // entries.
        Rect rect = new Rect((int)(area.getLeft() + padding), area.getTop(), (int)(area.getRight() - padding), area.getTop());

        int index = viewport.getPendingIndex();
        if (index < 0) index = viewport.getDataCount() - 1;
        int outputCount = indicator.countOutputs();
        for (int i = 0; i < outputCount; i++) {
            Expression.Output output = indicator.getOutput(i);

            double value = output.getValue(index);
            if (Double.isNaN(value)) continue;

            // Values use valueFormat, whose decimals come from the scale in configure.
            String text = output.getName() + ": " + valueFormat.format(value) + "  ";
            int colorIndex = output.getColorIndex();
            if (colorIndex < 0) colorIndex = i + 1;

            textPaint.setColor(theme.getIndicatorColor(colorIndex));
            if (!drawTextIfFits(canvas, text, rect, textPaint)) break;
        }
    }
}
