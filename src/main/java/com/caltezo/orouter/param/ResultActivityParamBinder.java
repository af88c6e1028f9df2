/*
 * Fills the withdraw result screen from four optional entries: two ints ("state" and "currency")
 * and two strings ("currencyName" and "title2").
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.withdraw.ResultActivity;
import com.caltezo.orouter.RouteParamBinder;

public class ResultActivityParamBinder extends RouteParamBinder<ResultActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("state")) {
            mObj.status = mBundle.getInt("state", 0);
        }
        if (mBundle.containsKey("currency")) {
            mObj.currency = mBundle.getInt("currency", 0);
        }
        if (mBundle.containsKey("currencyName")) {
            mObj.currencyName = mBundle.getString("currencyName", "");
        }
        // The "title2" entry is the one that becomes errorMessage, so text meant for errorMessage
        // must be sent under that key.
        if (mBundle.containsKey("title2")) {
            mObj.errorMessage = mBundle.getString("title2", "");
        }
    }
}
