/*
 * Copies the optional int "status" into the recharge history screen's rechargeType; with no such
 * key the field keeps its existing value.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryActivity;
import com.caltezo.orouter.RouteParamBinder;

public class RechargeHistoryActivityParamBinder extends RouteParamBinder<RechargeHistoryActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("status")) {
            mObj.rechargeType = mBundle.getInt("status", 0);
        }
    }
}
