/*
 * Holds a bundleId and an info string, both empty by default.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapSwitchResponse {
    var bundleId = ""
    var info = ""
}
