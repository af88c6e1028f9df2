/*
 * Sets the spot assets screen's initialPage from the optional int "origin" entry, the same key the
 * search and statement binders read.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SpotAssetsActivityParamBinder extends RouteParamBinder<SpotAssetsActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("origin")) {
            mObj.initialPage = mBundle.getInt("origin", 0);
        }
    }
}
