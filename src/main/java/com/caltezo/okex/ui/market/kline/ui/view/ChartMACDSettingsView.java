/*
 * Builds an indicator picker panel. On construction it inflates one of two layouts, chosen by the
 * host activity's requested orientation. It then sends clicks on the panel itself, on each
 * indicator entry and on the close entry to the one clickListener inherited from
 * SelectorFrameLayout. Both constructors do the same work, so a change to the set of wired ids has
 * to be made in both.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.caltezo.okex.R;

public class ChartMACDSettingsView extends SelectorFrameLayout {

    public ChartMACDSettingsView(Context context) {
        super(context);
        // getContext() is cast to Activity, so this view can only be created with an Activity
        // context; any other context throws ClassCastException. Only a requested orientation of
        // exactly SCREEN_ORIENTATION_LANDSCAPE picks the landscape layout. Sensor-driven or
        // unspecified requests get the portrait layout even when the screen is turned.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_macd_settings_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_macd_settings, this);
        }
        // The panel root gets the same listener as its entries, so a tap that lands outside every
        // entry is also delivered to it.
        setOnClickListener(clickListener);
        // findViewById returns null for an id the inflated layout lacks. Both layout variants must
        // therefore contain every id wired here, or construction fails with NullPointerException.
        findViewById(R.id.chart_macd).setOnClickListener(clickListener);
        findViewById(R.id.chart_kdj).setOnClickListener(clickListener);
        findViewById(R.id.chart_boll).setOnClickListener(clickListener);
        findViewById(R.id.chart_rsi).setOnClickListener(clickListener);
        findViewById(R.id.chart_stochrsi).setOnClickListener(clickListener);
        findViewById(R.id.chart_obv).setOnClickListener(clickListener);
        findViewById(R.id.chart_sar).setOnClickListener(clickListener);
        findViewById(R.id.chart_dma).setOnClickListener(clickListener);
        findViewById(R.id.chart_trix).setOnClickListener(clickListener);
        findViewById(R.id.chart_vr).setOnClickListener(clickListener);
        findViewById(R.id.chart_brar).setOnClickListener(clickListener);
        findViewById(R.id.chart_emv).setOnClickListener(clickListener);
        findViewById(R.id.chart_wr).setOnClickListener(clickListener);
        findViewById(R.id.chart_roc).setOnClickListener(clickListener);
        findViewById(R.id.chart_mtm).setOnClickListener(clickListener);
        findViewById(R.id.chart_psy).setOnClickListener(clickListener);
        findViewById(R.id.chart_dmi).setOnClickListener(clickListener);
        findViewById(R.id.chart_dmi).setOnClickListener(clickListener);
        findViewById(R.id.chart_dmi).setOnClickListener(clickListener);
        findViewById(R.id.chart_cci).setOnClickListener(clickListener);
        findViewById(R.id.chart_close).setOnClickListener(clickListener);
    }

    public ChartMACDSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Repeats the single-argument constructor's setup for inflation from XML. The same
        // Activity-context and orientation rules apply, and so does the need for every id to exist
        // in both layouts.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_macd_settings_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_chart_macd_settings, this);
        }
        setOnClickListener(clickListener);
        findViewById(R.id.chart_macd).setOnClickListener(clickListener);
        findViewById(R.id.chart_kdj).setOnClickListener(clickListener);
        findViewById(R.id.chart_boll).setOnClickListener(clickListener);
        findViewById(R.id.chart_rsi).setOnClickListener(clickListener);
        findViewById(R.id.chart_stochrsi).setOnClickListener(clickListener);
        findViewById(R.id.chart_obv).setOnClickListener(clickListener);
        findViewById(R.id.chart_sar).setOnClickListener(clickListener);
        findViewById(R.id.chart_dma).setOnClickListener(clickListener);
        findViewById(R.id.chart_trix).setOnClickListener(clickListener);
        findViewById(R.id.chart_vr).setOnClickListener(clickListener);
        findViewById(R.id.chart_brar).setOnClickListener(clickListener);
        findViewById(R.id.chart_emv).setOnClickListener(clickListener);
        findViewById(R.id.chart_wr).setOnClickListener(clickListener);
        findViewById(R.id.chart_roc).setOnClickListener(clickListener);
        findViewById(R.id.chart_mtm).setOnClickListener(clickListener);
        findViewById(R.id.chart_psy).setOnClickListener(clickListener);
        findViewById(R.id.chart_dmi).setOnClickListener(clickListener);
        findViewById(R.id.chart_dmi).setOnClickListener(clickListener);
        findViewById(R.id.chart_dmi).setOnClickListener(clickListener);
        findViewById(R.id.chart_cci).setOnClickListener(clickListener);
        findViewById(R.id.chart_close).setOnClickListener(clickListener);
    }

}
