/*
 * Fills the share screen from up to five optional entries: two strings, a parcelable bitmap and
 * two booleans.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity;
import com.caltezo.orouter.RouteParamBinder;

public class ShareActivityParamBinder extends RouteParamBinder<ShareActivity> {

    @Override
    public void bind() {
        // The key names differ from the fields they fill: "path" sets shareTitle, "isPopImage"
        // sets showWatermark and "isCallback" sets showQrCode.
        if (mBundle.containsKey("path")) {
            mObj.shareTitle = mBundle.getString("path", "");
        }
        if (mBundle.containsKey("bitmap")) {
            mObj.shareBitmap = mBundle.getParcelable("bitmap");
        }
        if (mBundle.containsKey("message")) {
            mObj.shareDescription = mBundle.getString("message", "");
        }
        if (mBundle.containsKey("isPopImage")) {
            mObj.showWatermark = mBundle.getBoolean("isPopImage", false);
        }
        if (mBundle.containsKey("isCallback")) {
            mObj.showQrCode = mBundle.getBoolean("isCallback", false);
        }
    }
}
