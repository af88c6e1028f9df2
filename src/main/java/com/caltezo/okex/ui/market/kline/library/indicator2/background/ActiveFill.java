package com.caltezo.okex.ui.market.kline.library.indicator2.background;

import android.graphics.Canvas;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;

/**
 * An extension of {@link AreaFill} that is only drawn while the area is highlighted
 * or the viewport needs a refresh.
 */
public class ActiveFill extends AreaFill {

    public ActiveFill(String areaId) {
        super(areaId);
    }

    @Override
    public void draw(Canvas canvas) {
        KlineChart chart = KlineChart.getInstance();
        ChartArea area = chart.areas.get(getAreaName());
        ChartViewport viewport = chart.viewports.get(getDataSourceName());
        // Nothing is drawn while the area is idle. This leaves whatever was painted beneath
        // visible.
        if (area.isHighlighted() || viewport.isRefreshNeeded()) {
            canvas.drawRect(area.getRect(), fillPaint);
        }
    }
}
