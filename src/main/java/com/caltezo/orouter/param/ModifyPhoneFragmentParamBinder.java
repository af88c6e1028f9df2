/*
 * Sets the phone fragment's isBind flag from the optional "isBind" boolean entry; without the key
 * the field is left as it was.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.ModifyPhoneFragment;
import com.caltezo.orouter.RouteParamBinder;

public class ModifyPhoneFragmentParamBinder extends RouteParamBinder<ModifyPhoneFragment> {

    @Override
    public void bind() {
        if (mBundle.containsKey("isBind")) {
            mObj.isBind = mBundle.getBoolean("isBind", false);
        }
    }
}
