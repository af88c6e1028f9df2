/*
 * Draws dashed horizontal grid lines across an area at each tick of its value scale, using the
 * area and scale under the second path prefix and the viewport under the first. In incremental
 * mode, drawing is clipped to the strip that the candle renderer redraws, so unchanged pixels to
 * the left are left alone.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

public class GridRenderer extends BaseRenderer {
    private final Paint gridPaint = new Paint();

    public GridRenderer(String path) {
        super(path);

        gridPaint.setStyle(Paint.Style.STROKE);
        // Each dash is 2 px on and 6 px off, starting 1 px into the pattern.
        PathEffect effect = new DashPathEffect(
                new float[]{
                        2, 6, // Dash interval
                },
                1 // Phase
        );
        gridPaint.setPathEffect(effect);
    }

    @Override
    public void configure() {
       // Nothing to configure
    }

    @Override
    public void applyColors(Theme theme) {
        gridPaint.setColor(theme.getGridColor(1));
    }

    @Override
    public void draw(Canvas canvas) {
        if (showGrid) {
            return;
        }

        KlineChart chart = KlineChart.getInstance();

        ChartArea area = chart.areas.get(getSecondPrefix());
        ChartViewport viewport = chart.viewports.get(getFirstPrefix());
        ValueScale scale = chart.scales.get(getSecondPrefix());

        // No way to draw data while the value range has zero span (equal min and max values)
        if (scale.getValueSpan() == 0) {
            return;
        }

        // In incremental mode, clip the canvas to the region being redrawn
        boolean clipped = false;
        // The clip begins at the bar edge of the same start item CandleRenderer uses (the later of
        // the end index and end - 2) and reaches the area's right edge.
        if (!area.isLocked() && !viewport.isRefreshNeeded() && !scale.isAutoRange()) {
            int i = Math.max(viewport.getEndDataIndex(), viewport.getVisibleEnd() - 2);

            // This save must be paired with the restore below. Without it, the clip would stay on
            // the canvas for whatever draws next.
            canvas.save();
            canvas.clipRect(viewport.getBarEndX(i), area.getTop(), area.getRight(),
                    area.getBottom());
            clipped = true;
        }

        int l = area.getLeft();
        int r = area.getRight();

        // Each tick value becomes a pixel row, and the line spans the full area width regardless
        // of the clip.
        for (Double tick : scale.getTicks()) {
            int y = scale.valueToPixel(tick);
            canvas.drawLine(l, y, r, y, gridPaint);
        }

        // Restore the original clip
        if (clipped) {
            canvas.restore();
        }

    }

}
