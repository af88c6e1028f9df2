/*
 * Copies the "type" string into C2CPublishOrderActivity.orderType, leaving it untouched when no
 * "type" key exists.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class C2CPublishOrderActivityParamBinder extends RouteParamBinder<com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("type")) {
            mObj.orderType = mBundle.getString("type",  "");
        }
    }
}
