/*
 * Reads two optional entries from the route bundle into the leverage assets screen: a string and
 * an int product id.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class LeverageAssetsActivityParamBinder extends RouteParamBinder<LeverageAssetsActivity> {

    @Override
    public void bind() {
        // The "currency" key feeds instrumentId, so callers must send the instrument under that
        // name.
        if (mBundle.containsKey("currency")) {
            mObj.instrumentId = mBundle.getString("currency", "");
        }
        if (mBundle.containsKey("productId")) {
            mObj.productId = mBundle.getInt("productId", 0);
        }
    }
}
