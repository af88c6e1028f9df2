package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * {"swap":{"hidden":"0"}} hidden 为1 隐藏
 */
@Keep
class SwapSwitchBean {
    /**
     * Stays null unless assigned, so guard before reading isHidden through it.
     */
    var swap: SwapSwitchSubBean? = null
}
