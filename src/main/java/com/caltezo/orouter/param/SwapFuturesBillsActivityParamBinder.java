/*
 * Fills the futures bills screen from two optional strings: "symbol" becomes contractId and
 * "coin_name" becomes underlying. An absent key leaves its field unchanged.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapFuturesBillsActivityParamBinder extends RouteParamBinder<SwapFuturesBillsActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("symbol")) {
            mObj.contractId = mBundle.getString("symbol", "");
        }
        if (mBundle.containsKey("coin_name")) {
            mObj.underlying = mBundle.getString("coin_name", "");
        }
    }
}
