/*
 * Chart view bound to the data source named ds1 and built from ChartTemplate. It returns false for
 * every touch event, so it consumes no gestures and Android passes them on to its parent.
 */
package com.caltezo.okex.ui.market.kline.library.line;

import android.content.Context;
import android.view.MotionEvent;

import com.caltezo.okex.ui.market.kline.library.ChartView;
import com.caltezo.okex.ui.market.kline.library.template.BaseTemplate;

public class MainChartView extends ChartView {

    public MainChartView(Context context) {
        super(context);
        dataSourceName = "ds1";
    }

    @Override
    protected BaseTemplate createTemplate() {
        return new ChartTemplate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
