/*
 * Reads "order_id" with getLong into C2CPlaceOrderActivity.orderId when the key is present.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class C2CPlaceOrderActivityParamBinder extends RouteParamBinder<com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("order_id")) {
            mObj.orderId = mBundle.getLong("order_id",  0);
        }
    }
}
