package com.caltezo.okex.ui.market.kline.library.layout;

import java.util.List;

/** What a chart's stack of plots shows below the main plot: 1 for volume, 2 for an indicator. */
public interface AreaSettings {
    List<Integer> getSubIndicators();
}
