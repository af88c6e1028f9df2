/*
 * Callback with one method that reports a change and a hasIndicatorView flag.
 */
package com.caltezo.okex.ui.market.kline.util;

public interface OnChangeListener {
    void onChanged(boolean hasIndicatorView);
}
