/*
 * Common fields of legal history records; @Keep preserves their names for reflective JSON binding.
 */
package com.caltezo.biz.net.ws

import android.support.annotation.Keep

@Keep
open class BaseLegalHistoryData() {
    var amount = 0.0
    var createOn = 0L
    var updateOn = 0L
    var id = ""
    var status = 0
    var channel = 0
    var channelStr = ""
    var statusStr = ""
}
