/*
 * Builds the candle-interval picker. On construction it inflates a landscape or portrait layout
 * chosen from the host activity's requested orientation. It then sends clicks on the panel and on
 * each interval entry, from the line entry through one minute up to seven days, to the
 * clickListener inherited from SelectorFrameLayout. No close entry is wired here, and the two
 * constructors carry identical setup.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.caltezo.okex.R;

public class ChartTimeIntervalSettingsView extends SelectorFrameLayout {

    public ChartTimeIntervalSettingsView(Context context) {
        super(context);
        // The cast needs an Activity context, otherwise ClassCastException. Only an exact
        // SCREEN_ORIENTATION_LANDSCAPE request picks the landscape layout, so an unspecified or
        // sensor request shows the portrait layout in any rotation.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_time_interval_settings_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_time_interval_settings, this);
        }
        // Clicks on the panel background reach the same listener as the entries.
        setOnClickListener(clickListener);
        // Every id here must be present in both layout variants; a missing one makes findViewById
        // return null and construction throw NullPointerException.
        findViewById(R.id.chart_em_line).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_1).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_3).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_5).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_15).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_30).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_1).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_2).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_4).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_6).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_12).setOnClickListener(clickListener);
        findViewById(R.id.chart_day_1).setOnClickListener(clickListener);
        findViewById(R.id.chart_day_7).setOnClickListener(clickListener);
    }

    public ChartTimeIntervalSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup as the single-argument constructor, used when the view is inflated from XML.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_time_interval_settings_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_time_interval_settings, this);
        }
        setOnClickListener(clickListener);
        findViewById(R.id.chart_em_line).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_1).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_3).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_5).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_15).setOnClickListener(clickListener);
        findViewById(R.id.chart_minute_30).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_1).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_2).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_4).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_6).setOnClickListener(clickListener);
        findViewById(R.id.chart_hour_12).setOnClickListener(clickListener);
        findViewById(R.id.chart_day_1).setOnClickListener(clickListener);
        findViewById(R.id.chart_day_7).setOnClickListener(clickListener);
    }

}
