/*
 * Copies the "orderStatus" and "orderId" strings into C2COrderDetailActivity. Both are read as
 * strings, and each is set only if its key exists.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class C2COrderDetailActivityParamBinder extends RouteParamBinder<com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("orderStatus")) {
            mObj.orderStatus = mBundle.getString("orderStatus",  "");
        }
        if (mBundle.containsKey("orderId")) {
            mObj.orderId = mBundle.getString("orderId",  "");
        }
    }
}
