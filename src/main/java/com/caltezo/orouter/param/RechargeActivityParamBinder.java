/*
 * Gives the recharge screen its supportCurrency by pulling the parcelable stored under
 * "key_currency_bean", and only does so when that key is present.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.RechargeActivity;
import com.caltezo.orouter.RouteParamBinder;

public class RechargeActivityParamBinder extends RouteParamBinder<RechargeActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("key_currency_bean")) {
            mObj.supportCurrency = mBundle.getParcelable("key_currency_bean");
        }
    }
}
