/*
 * Base for chart renderers that find their area, viewport, scale and data in the KlineChart
 * singleton through the prefixes of their PathKey string, and that implement configure,
 * applyColors and draw. The static dip and sp helpers read the singleton's display metrics, so the
 * chart instance must exist before any renderer is built.
 */
package com.caltezo.okex.ui.market.kline.library.indicator2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.util.TypedValue;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.path.PathKey;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

public abstract class BaseRenderer extends PathKey {

    /**
     * When true, CrosshairRenderer.draw and YAxisRenderer.configure return at once without doing
     * anything.
     */
    public boolean showGrid = false;

    public BaseRenderer(String key) {
        super(key);
    }

    /**
     * The cast truncates toward zero, so 1.5 pixels becomes 1.
     */
    public static int dipToPx(float dip) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, KlineChart.getInstance().getContext().getResources().getDisplayMetrics());
    }

    public static int spToPx(float sp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, KlineChart.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * Adds the rectangle as its own subpath that ends back at its start corner, and returns the
     * same path so calls can be chained.
     */
    public static Path addRectPath(Path path, float left, float top, float right, float bottom) {
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, top);
        return path;
    }

    public abstract void configure();

    public abstract void applyColors(Theme theme);

    public abstract void draw(Canvas canvas);

}
