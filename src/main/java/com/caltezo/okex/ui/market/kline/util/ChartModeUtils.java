/*
 * Reads the saved chart mode from SPUtils key chart_model, defaulting to 0.
 */
package com.caltezo.okex.ui.market.kline.util;

import com.caltezo.core.util.SPUtils;

public class ChartModeUtils {

    //获取保存的图表模式
    public static int getChartMode() {
        return SPUtils.getInt("chart_model", 0);
    }
}
