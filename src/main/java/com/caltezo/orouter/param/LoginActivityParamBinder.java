/*
 * Prefills the login screen's currentInput from the "name" bundle entry when it is present;
 * otherwise the field keeps its prior value.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.login.LoginActivity;
import com.caltezo.orouter.RouteParamBinder;

public class LoginActivityParamBinder extends RouteParamBinder<LoginActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("name")) {
            mObj.currentInput = mBundle.getString("name", "");
        }
    }
}
