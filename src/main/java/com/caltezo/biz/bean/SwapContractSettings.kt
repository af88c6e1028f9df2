/*
 * Contract settings with separate long and short lever rates; marginMode defaults to 2.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapContractSettings {
    var liquidateStatus: Int = 0
    var shortLeverRate: Int = 0
    var longLeverRate: Int = 0
    var marginMode: Int = 2
}
