/*
 * Sets three int fields on the leverage setting screen from optional bundle entries.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapLeverageSettingActivityParamBinder extends RouteParamBinder<SwapLeverageSettingActivity> {

    @Override
    public void bind() {
        // "key_direction" feeds positionSide, "key_leverage" feeds originalLeverage and
        // "key_margin" feeds settingType, each only when present.
        if (mBundle.containsKey("key_direction")) {
            mObj.positionSide = mBundle.getInt("key_direction", 0);
        }
        if (mBundle.containsKey("key_leverage")) {
            mObj.originalLeverage = mBundle.getInt("key_leverage", 0);
        }
        if (mBundle.containsKey("key_margin")) {
            mObj.settingType = mBundle.getInt("key_margin", 0);
        }
    }
}
