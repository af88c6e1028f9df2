/*
 * Fills the whole chart area with the theme background color. The subclasses reuse fillPaint and
 * override draw to choose when the area is filled and how much of it.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2.background;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

/**
 * A base class for renderers that fill an area with color.
 */
public class AreaFill extends BaseRenderer {

    protected final Paint fillPaint;

    public AreaFill(String areaId) {
        super(areaId);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void configure() {
    }

    @Override
    public void applyColors(Theme theme) {
        // The paint has no theme color until applyColors runs, so applyColors must come before the
        // first draw.
        fillPaint.setColor(theme.getBackgroundColor());
    }

    @Override
    public void draw(Canvas canvas) {
        ChartArea area = KlineChart.getInstance().areas.get(getAreaName());
        canvas.drawRect(area.getRect(), fillPaint);
    }
}
