package com.caltezo.okex.ui.market.kline.library.indicator2.background;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

/**
 * An extension of {@link AreaFill} that, unless the area is highlighted, the viewport needs a refresh
 * or the scale is auto-ranged, only fills the part right of the last bars.
 */
public class ClippedFill extends AreaFill {

    public ClippedFill(String areaId) {
        super(areaId);
    }

    @Override
    public void draw(Canvas canvas) {
        // While showGrid is set, this fill draws nothing.
        if (showGrid) return;
        KlineChart chart = KlineChart.getInstance();
        ChartArea area = chart.areas.get(getAreaName());
        ChartViewport viewport = chart.viewports.get(getDataSourceName());
        ValueScale scale = chart.scales.get(getAreaName());

        Rect rect = area.getRect();

        // Move the left edge next to the bar two before the visible end
        if (!area.isHighlighted() && !viewport.isRefreshNeeded() && !scale.isAutoRange()) {
            // The later of the end data index and visibleEnd - 2 wins. The extra pixel starts the
            // fill just right of that bar's x. Highlighted, refreshing or auto-ranged states keep
            // the full rectangle.
            rect.left = 1 + viewport.xOfIndex(Math.max(viewport.getEndDataIndex(), viewport.getVisibleEnd() - 2));
        }

        canvas.drawRect(rect, fillPaint);
    }
}
