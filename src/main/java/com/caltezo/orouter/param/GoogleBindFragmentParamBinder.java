/*
 * Copies the optional "isReset" boolean from the route bundle into the fragment's reset field when
 * bind runs.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment;
import com.caltezo.orouter.RouteParamBinder;

public class GoogleBindFragmentParamBinder extends RouteParamBinder<GoogleBindFragment> {

    @Override
    public void bind() {
        if (mBundle.containsKey("isReset")) {
            mObj.reset = mBundle.getBoolean("isReset", false);
        }
    }
}
