/*
 * Sets the security container's pageType from the optional int "type" entry; without it pageType
 * keeps whatever value it already had.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SecurityContainerActivityParamBinder extends RouteParamBinder<SecurityContainerActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("type")) {
            mObj.pageType = mBundle.getInt("type", 0);
        }
    }
}
