/*
 * Fills ForgetPwdSetFragment from six mBundle keys, two read as ints and four as strings. Each
 * field is written only when its key is present.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class ForgetPwdSetFragmentParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdSetFragment> {

    @Override
    public void bind() {
        // Key names here are capitalised, for example "LoginName" and "Email", so callers must use
        // these exact, case-sensitive spellings.
        if (mBundle.containsKey("Behavior")) {
            mObj.areaCode = mBundle.getInt("Behavior",  0);
        }
        if (mBundle.containsKey("LoginName")) {
            mObj.loginName = mBundle.getString("LoginName",  "");
        }
        if (mBundle.containsKey("AreaCode")) {
            mObj.phone = mBundle.getString("AreaCode",  "");
        }
        if (mBundle.containsKey("Phone")) {
            mObj.phoneNumber = mBundle.getString("Phone",  "");
        }
        if (mBundle.containsKey("Email")) {
            mObj.email = mBundle.getString("Email",  "");
        }
        if (mBundle.containsKey("AuthType")) {
            mObj.step = mBundle.getInt("AuthType",  0);
        }
    }
}
