/*
 * Sets AuthSecondFragment.bindType from the "auth_type" int, leaving it unchanged when the key is
 * absent.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class AuthSecondFragmentParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.security.modify.AuthSecondFragment> {

    @Override
    public void bind() {
        if (mBundle.containsKey("auth_type")) {
            mObj.bindType = mBundle.getInt("auth_type",  0);
        }
    }
}
