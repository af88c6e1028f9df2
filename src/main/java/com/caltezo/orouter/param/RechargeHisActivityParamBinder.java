/*
 * Reads two optional entries for RechargeHisActivity: the int "currency" goes into coinIndex and
 * the string "currencyName" goes into address.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.RechargeHisActivity;
import com.caltezo.orouter.RouteParamBinder;

public class RechargeHisActivityParamBinder extends RouteParamBinder<RechargeHisActivity> {

    @Override
    public void bind() {
        // Here "currency" is read as an int, unlike the string "currency" that the leverage assets
        // binder reads.
        if (mBundle.containsKey("currency")) {
            mObj.coinIndex = mBundle.getInt("currency", 0);
        }
        if (mBundle.containsKey("currencyName")) {
            mObj.address = mBundle.getString("currencyName", "");
        }
    }
}
