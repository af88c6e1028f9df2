/*
 * Builds the main-chart overlay picker. It inflates a landscape or portrait layout according to
 * the host activity's requested orientation. It then sends clicks on the panel, the four overlay
 * entries and the close entry to the inherited clickListener. Both constructors repeat the same
 * steps and must be kept in step.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.caltezo.okex.R;

public class ChartMASettingsView extends SelectorFrameLayout {

    public ChartMASettingsView(Context context) {
        super(context);
        // The cast requires an Activity context. Only an exact SCREEN_ORIENTATION_LANDSCAPE
        // request selects the landscape layout.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_ma_settings_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_ma_settings, this);
        }
        setOnClickListener(clickListener);
        // Each of these ids must exist in both layouts, or findViewById returns null and the call
        // throws.
        findViewById(R.id.chart_ma).setOnClickListener(clickListener);
        findViewById(R.id.chart_ema).setOnClickListener(clickListener);
        findViewById(R.id.chart_boll).setOnClickListener(clickListener);
        findViewById(R.id.chart_sar).setOnClickListener(clickListener);
        findViewById(R.id.chart_close).setOnClickListener(clickListener);
    }

    public ChartMASettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_ma_settings_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_ma_settings, this);
        }
        // Same setup as the single-argument constructor, used when the view is inflated from XML.
        setOnClickListener(clickListener);
        findViewById(R.id.chart_ma).setOnClickListener(clickListener);
        findViewById(R.id.chart_ema).setOnClickListener(clickListener);
        findViewById(R.id.chart_boll).setOnClickListener(clickListener);
        findViewById(R.id.chart_sar).setOnClickListener(clickListener);
        findViewById(R.id.chart_close).setOnClickListener(clickListener);
    }

}
