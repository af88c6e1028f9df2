/*
 * Reads two ints into GestureSetActivity, "gesture_type" into mode and "goto" into backAction,
 * skipping any key that is absent.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class GestureSetActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.mine.gesture.GestureSetActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("gesture_type")) {
            mObj.mode = mBundle.getInt("gesture_type",  0);
        }
        if (mBundle.containsKey("goto")) {
            mObj.backAction = mBundle.getInt("goto",  0);
        }
    }
}
