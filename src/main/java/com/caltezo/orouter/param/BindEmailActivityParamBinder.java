/*
 * Copies the "email" string into BindEmailActivity.email, only when the key is present in mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class BindEmailActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.security.BindEmailActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("email")) {
            mObj.email = mBundle.getString("email",  "");
        }
    }
}
