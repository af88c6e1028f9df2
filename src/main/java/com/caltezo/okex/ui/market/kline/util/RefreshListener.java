package com.caltezo.okex.ui.market.kline.util;

public interface RefreshListener {
    /**
     * Implementers override onRefresh2; renaming it breaks every implementation.
     */
    void onRefresh2();
}
