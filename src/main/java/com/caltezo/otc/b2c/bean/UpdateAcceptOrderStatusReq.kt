/*
 * Request carrying an integer status, 0 unless set; ALL is a string constant.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class UpdateAcceptOrderStatusReq {
    var status: Int = 0

    companion object {
        val ALL = "all"
    }
}
