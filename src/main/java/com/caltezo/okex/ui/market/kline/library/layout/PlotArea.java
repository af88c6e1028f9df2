package com.caltezo.okex.ui.market.kline.library.layout;

/** An area that plots a value series against its own value scale. */
public class PlotArea extends ChartArea {
    public PlotArea(String path) {
        super(path);
    }
}
