package com.caltezo.okex.ui.market.kline.util;

public interface RefreshListener {
    /**
     * Redraws the implementer's list with its current data; may be called off the main thread.
     */
    void onRefresh();
}
