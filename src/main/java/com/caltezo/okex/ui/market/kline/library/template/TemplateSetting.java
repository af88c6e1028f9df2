/*
 * Stores the chart's display choices in a private SharedPreferences file named "chart_setting_"
 * plus the chart name. There is one file per name, so charts created with the same name share
 * their settings. Each getter returns a fixed default until its setter has run.
 */
package com.caltezo.okex.ui.market.kline.library.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltezo.okex.ui.market.kline.library.KlineChart;

/**
 * What a chart shows: period in minutes (-1 the time line), main indicator ("M" none), sub
 * indicator ("I" none) and zoom level; kept per chart name across starts.
 */
public class TemplateSetting {
    private final SharedPreferences prefs;

    private TemplateSetting(String chartName) {
        // Needs the KlineChart instance to hold a context before any setting is created.
        prefs = KlineChart.getInstance().getContext().getSharedPreferences("chart_setting_" + chartName, Context.MODE_PRIVATE);
    }

    public static TemplateSetting create(String chartName) {
        return new TemplateSetting(chartName);
    }

    public int getPeriod() {
        return prefs.getInt("period", 15);
    }

    public void setPeriod(int period) {
        // apply() writes to disk in the background, but the getters see the new value at once.
        prefs.edit().putInt("period", period).apply();
    }

    public String getIndicator() {
        return prefs.getString("indicator", "MACD");
    }

    public void setIndicator(String indicator) {
        prefs.edit().putString("indicator", indicator).apply();
    }

    public String getMainIndicator() {
        return prefs.getString("main_indicator", "MA");
    }

    public void setMainIndicator(String indicator) {
        prefs.edit().putString("main_indicator", indicator).apply();
    }

    public int getZoomLevel() {
        return prefs.getInt("zoom", 5);
    }

    public void setZoomLevel(int zoomLevel) {
        prefs.edit().putInt("zoom", zoomLevel).apply();
    }
}
