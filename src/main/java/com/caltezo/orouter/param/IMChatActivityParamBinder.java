/*
 * Fills the chat screen's imUserId from the "im_user_id" bundle entry, and leaves the field
 * unchanged when that key is absent.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.chat.ui.IMChatActivity;

public class IMChatActivityParamBinder extends RouteParamBinder<IMChatActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("im_user_id")) {
            mObj.imUserId = mBundle.getString("im_user_id", "");
        }
    }
}
