/*
 * Sets FuturesCalculatorActivity.symbol from the "symbol" string when mBundle holds that key.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class FuturesCalculatorActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("symbol")) {
            mObj.symbol = mBundle.getString("symbol",  "");
        }
    }
}
