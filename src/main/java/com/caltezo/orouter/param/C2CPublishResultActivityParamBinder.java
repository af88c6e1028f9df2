/*
 * Sets the result screen's publishSuccess from the "isSuccess" boolean and message from the "msg"
 * string, each only when its key is present.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class C2CPublishResultActivityParamBinder extends RouteParamBinder<com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("isSuccess")) {
            mObj.publishSuccess = mBundle.getBoolean("isSuccess", false);
        }
        if (mBundle.containsKey("msg")) {
            mObj.message = mBundle.getString("msg",  "");
        }
    }
}
