/*
 * A list of config entries; removeAt only delegates to the standard list.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
class WeexConfigResp : ArrayList<WeexConfigData>() {
    override fun removeAt(index: Int): WeexConfigData {
        return super.removeAt(index)
    }
}
