/*
 * Copies the "symbol" and "coin_name" strings into FuturesBillsActivity's symbol and coin fields,
 * each only when present.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class FuturesBillsActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("symbol")) {
            mObj.symbol = mBundle.getString("symbol",  "");
        }
        if (mBundle.containsKey("coin_name")) {
            mObj.coin = mBundle.getString("coin_name",  "");
        }
    }
}
