/*
 * Sets the asset password fragment's reset flag from the optional "isReset" boolean, the same key
 * the GoogleBindFragment binder reads.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment;
import com.caltezo.orouter.RouteParamBinder;

public class ModifyAssetsPassFragmentParamBinder extends RouteParamBinder<ModifyAssetsPassFragment> {

    @Override
    public void bind() {
        if (mBundle.containsKey("isReset")) {
            mObj.reset = mBundle.getBoolean("isReset", false);
        }
    }
}
