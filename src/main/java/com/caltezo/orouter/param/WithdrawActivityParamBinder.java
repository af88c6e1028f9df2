/*
 * Fills the withdraw screen from four optional entries: the int "currency" into currencyId, the
 * "currencyName" string, the int "level" into type, and a parcelable under "currency_bean".
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WithdrawActivityParamBinder extends RouteParamBinder<WithdrawActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("currency")) {
            mObj.currencyId = mBundle.getInt("currency", 0);
        }
        if (mBundle.containsKey("currencyName")) {
            mObj.currencyName = mBundle.getString("currencyName", "");
        }
        if (mBundle.containsKey("level")) {
            mObj.type = mBundle.getInt("level", 0);
        }
        if (mBundle.containsKey("currency_bean")) {
            // The parcelable goes into the field named currency, while the int id goes into
            // currencyId.
            mObj.currency = mBundle.getParcelable("currency_bean");
        }
    }
}
