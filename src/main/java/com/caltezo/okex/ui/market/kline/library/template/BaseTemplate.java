package com.caltezo.okex.ui.market.kline.library.template;

import com.caltezo.okex.ui.market.kline.library.theme.Theme;

/**
 * Fills a chart's area stack ("path.s"), registering its areas, data sets, scales and renderers
 * in KlineChart, and its viewport.
 */
public abstract class BaseTemplate {
    public abstract Theme createTheme();

    public void setup(String path) {
        setupArea(path);
        setupViewport(path, -1);
    }

    public abstract void setupArea(String path);

    protected abstract void setupViewport(String path, int zoomLevel);
}
