package com.caltezo.okex.ui.market.kline.library.indicator2.background;

import android.graphics.Canvas;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

/**
 * An extension of {@link AreaFill} for a range area. It is only drawn while the range area
 * is highlighted or the scale of its owning area is auto-ranged.
 */
public class RangeFill extends AreaFill {

    public RangeFill(String areaId) {
        super(areaId);
    }

    @Override
    public void draw(Canvas canvas) {
        if (showGrid) return;
        KlineChart chart = KlineChart.getInstance();
        String rangeId = getAreaName();
        // The area name must contain "Range", because the owning area id is the text before its
        // last occurrence, e.g. "mainRange" gives "main". Without it, substring receives -1 and
        // throws.
        String areaId = rangeId.substring(0, rangeId.lastIndexOf("Range"));
        ChartArea area = chart.areas.get(rangeId);
        ValueScale scale = chart.scales.get(areaId);
        // The highlight is checked on the range area itself, but auto-range is checked on the
        // owning area's scale.
        if (area.isHighlighted() || scale.isAutoRange()) {
            canvas.drawRect(area.getRect(), fillPaint);
        }
    }
}
