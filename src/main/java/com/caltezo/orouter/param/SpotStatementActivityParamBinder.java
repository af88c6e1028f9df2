/*
 * Sets the spot statement screen's statementType from the optional int "origin" entry; a missing
 * key leaves statementType unchanged.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.statement.SpotStatementActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SpotStatementActivityParamBinder extends RouteParamBinder<SpotStatementActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("origin")) {
            mObj.statementType = mBundle.getInt("origin", 0);
        }
    }
}
