/*
 * Sets the search screen's tabPosition from the int "origin" and its pickMode from the int "mode",
 * each only when its key is present.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.search.SearchActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SearchActivityParamBinder extends RouteParamBinder<SearchActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("origin")) {
            mObj.tabPosition = mBundle.getInt("origin", 0);
        }
        if (mBundle.containsKey("mode")) {
            mObj.pickMode = mBundle.getInt("mode", 0);
        }
    }
}
