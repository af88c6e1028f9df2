/*
 * Copies five int arguments into CoinSelectActivity: type, symbol_id, product_id, symbol_from and
 * symbol_to, each to its camel-case field.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class CoinSelectActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.futures.select.CoinSelectActivity> {

    @Override
    public void bind() {
        // Every key is checked separately, so callers may pass only some of them; the rest keep
        // their prior values.
        if (mBundle.containsKey("type")) {
            mObj.type = mBundle.getInt("type",  0);
        }
        if (mBundle.containsKey("symbol_id")) {
            mObj.symbolId = mBundle.getInt("symbol_id",  0);
        }
        if (mBundle.containsKey("product_id")) {
            mObj.productId = mBundle.getInt("product_id",  0);
        }
        if (mBundle.containsKey("symbol_from")) {
            mObj.symbolFrom = mBundle.getInt("symbol_from",  0);
        }
        if (mBundle.containsKey("symbol_to")) {
            mObj.symbolTo = mBundle.getInt("symbol_to",  0);
        }
    }
}
