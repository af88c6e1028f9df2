/*
 * Copies the optional "legal_type" int from the route bundle into the list screen's legalType; a
 * missing key leaves the field unchanged.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.OtcLegalListActivity;

public class OtcLegalListActivityParamBinder extends RouteParamBinder<OtcLegalListActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("legal_type")) {
            mObj.legalType = mBundle.getInt("legal_type", 0);
        }
    }
}
