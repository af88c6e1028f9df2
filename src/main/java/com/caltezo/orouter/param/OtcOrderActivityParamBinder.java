/*
 * Copies the optional "order_type" int from the route bundle into the order screen's orderType; a
 * missing key leaves the field unchanged.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.b2c.customer.order.OtcOrderActivity;

public class OtcOrderActivityParamBinder extends RouteParamBinder<OtcOrderActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("order_type")) {
            mObj.orderType = mBundle.getInt("order_type", 0);
        }
    }
}
