/*
 * Fills WeexActivity's weexUrl from the "url" string and debugEnabled from the "debug" boolean,
 * each only when the bundle holds that key.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.weex.WeexActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WeexActivityParamBinder extends RouteParamBinder<WeexActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("url")) {
            mObj.weexUrl = mBundle.getString("url", "");
        }
        if (mBundle.containsKey("debug")) {
            mObj.debugEnabled = mBundle.getBoolean("debug", false);
        }
    }
}
