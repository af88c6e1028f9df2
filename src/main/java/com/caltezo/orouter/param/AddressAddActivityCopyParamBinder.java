/*
 * Copies the "id" int and the "symbol" string into currencyId and currencyName. Each is copied
 * only when its key is present, so an absent key leaves its field untouched.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class AddressAddActivityCopyParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.address.AddressAddActivityCopy> {

    @Override
    public void bind() {
        if (mBundle.containsKey("id")) {
            mObj.currencyId = mBundle.getInt("id",  0);
        }
        if (mBundle.containsKey("symbol")) {
            mObj.currencyName = mBundle.getString("symbol",  "");
        }
    }
}
