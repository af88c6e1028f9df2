/*
 * Copies the "origin" int into AssetsActivity.accountType when that key exists; otherwise
 * accountType keeps its existing value.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class AssetsActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.asset.AssetsActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("origin")) {
            mObj.accountType = mBundle.getInt("origin",  0);
        }
    }
}
