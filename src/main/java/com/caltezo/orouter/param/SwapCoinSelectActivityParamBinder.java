/*
 * Fills the coin select screen from five optional int entries, copying "type", "symbol_id",
 * "product_id", "symbol_from" and "symbol_to" into their fields.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapCoinSelectActivityParamBinder extends RouteParamBinder<SwapCoinSelectActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("type")) {
            // A missing key leaves its field untouched, so each field keeps whatever value it held
            // before bind ran.
            mObj.intentType = mBundle.getInt("type", 0);
        }
        if (mBundle.containsKey("symbol_id")) {
            mObj.symbolId = mBundle.getInt("symbol_id", 0);
        }
        if (mBundle.containsKey("product_id")) {
            mObj.productId = mBundle.getInt("product_id", 0);
        }
        if (mBundle.containsKey("symbol_from")) {
            mObj.symbolFrom = mBundle.getInt("symbol_from", 0);
        }
        if (mBundle.containsKey("symbol_to")) {
            mObj.symbolTo = mBundle.getInt("symbol_to", 0);
        }
    }
}
