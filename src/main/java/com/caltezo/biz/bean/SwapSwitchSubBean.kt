/*
 * Holds a single hide flag as a string that defaults to "0".
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapSwitchSubBean {
    var isHidden = "0"
}
