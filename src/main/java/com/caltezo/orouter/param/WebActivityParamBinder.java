/*
 * Fills the web screen's url, title and shareEnabled from the optional "url", "title" and "share"
 * entries. Each key is checked on its own, so a missing title does not clear one already set.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.WebActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WebActivityParamBinder extends RouteParamBinder<WebActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("url")) {
            mObj.url = mBundle.getString("url", "");
        }
        if (mBundle.containsKey("title")) {
            mObj.title = mBundle.getString("title", "");
        }
        if (mBundle.containsKey("share")) {
            mObj.shareEnabled = mBundle.getBoolean("share", false);
        }
    }
}
