/*
 * Fills the publish-confirm screen's inputs: the order request and the confirm data are parsed
 * into their bean classes, and a boolean flag sets blockTrade.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class C2CPublishConfirmActivityParamBinder extends RouteParamBinder<com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("place_holder_req")) {
            // Each parse call gets the bean class, the key and "{}", an empty JSON object literal,
            // as its arguments.
            mObj.req = parse(com.caltezo.otc.c2c.bean.C2CPublishOrderReq.class, "place_holder_req",  "{}");
        }
        if (mBundle.containsKey("place_holder_is_certified_user")) {
            mObj.blockTrade = mBundle.getBoolean("place_holder_is_certified_user", false);
        }
        if (mBundle.containsKey("place_holder_data")) {
            mObj.confirmData = parse(com.caltezo.otc.c2c.bean.C2CPublishConfirmData.class, "place_holder_data",  "{}");
        }
    }
}
