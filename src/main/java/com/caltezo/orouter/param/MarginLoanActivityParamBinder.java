/*
 * Copies two optional int entries into the margin loan screen: "product_id" into productId and
 * "margin_type" into mode.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.spot.MarginLoanActivity;
import com.caltezo.orouter.RouteParamBinder;

public class MarginLoanActivityParamBinder extends RouteParamBinder<MarginLoanActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("product_id")) {
            mObj.productId = mBundle.getInt("product_id", 0);
        }
        // This check is independent of "product_id", so mode can be set alone.
        if (mBundle.containsKey("margin_type")) {
            mObj.mode = mBundle.getInt("margin_type", 0);
        }
    }
}
