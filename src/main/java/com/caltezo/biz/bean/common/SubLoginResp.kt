/*
 * Login response data; each of its eight fields defaults to zero or an empty string.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
data class SubLoginResp(
    var userId: Long = 0,
    var token: String = "",
    var pastDue: Long = 0,
    var step2Type: Int = 0,
    var behavior: Int = 0,
    var areaCode: String = "",
    var phone: String = "",
    var currentBid: String = ""
)
