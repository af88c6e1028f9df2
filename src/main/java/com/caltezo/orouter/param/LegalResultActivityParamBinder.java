/*
 * Moves three optional string entries, "title", "content" and "subContent", from the route bundle
 * into the result screen's title, content and sub-content fields.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.LegalResultActivity;
import com.caltezo.orouter.RouteParamBinder;

public class LegalResultActivityParamBinder extends RouteParamBinder<LegalResultActivity> {

    @Override
    public void bind() {
        // Each key is checked on its own, so callers may send any subset of the three.
        if (mBundle.containsKey("title")) {
            mObj.resultTitle = mBundle.getString("title", "");
        }
        if (mBundle.containsKey("content")) {
            mObj.resultContent = mBundle.getString("content", "");
        }
        if (mBundle.containsKey("subContent")) {
            mObj.resultSubContent = mBundle.getString("subContent", "");
        }
    }
}
