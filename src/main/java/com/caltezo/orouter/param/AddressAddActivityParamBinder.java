/*
 * Fills four AddressAddActivity fields from mBundle: id to assetId, symbol to symbol, name to
 * coinName, and type to currentPage.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class AddressAddActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.address.AddressAddActivity> {

    @Override
    public void bind() {
        // Each key is checked first, so a missing key leaves the field's current value rather than
        // writing 0 or an empty string.
        if (mBundle.containsKey("id")) {
            mObj.assetId = mBundle.getInt("id",  0);
        }
        if (mBundle.containsKey("symbol")) {
            mObj.symbol = mBundle.getString("symbol",  "");
        }
        if (mBundle.containsKey("name")) {
            mObj.coinName = mBundle.getString("name",  "");
        }
        if (mBundle.containsKey("type")) {
            mObj.currentPage = mBundle.getInt("type",  0);
        }
    }
}
