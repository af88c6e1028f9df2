/*
 * Fills WithdrawHisActivity from two optional entries: the int "currency" becomes currencyId and
 * the string "currencyName" becomes the field named currency.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawHisActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WithdrawHisActivityParamBinder extends RouteParamBinder<WithdrawHisActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("currency")) {
            mObj.currencyId = mBundle.getInt("currency", 0);
        }
        if (mBundle.containsKey("currencyName")) {
            mObj.currency = mBundle.getString("currencyName", "");
        }
    }
}
