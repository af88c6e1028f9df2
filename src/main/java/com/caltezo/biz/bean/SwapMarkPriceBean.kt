/*
 * Holds a mark price as a double and its time as a string.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapMarkPriceBean {
    var currentTime = ""
    var markPrice = 0.0
}
