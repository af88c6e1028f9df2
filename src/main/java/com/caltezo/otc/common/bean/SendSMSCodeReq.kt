/*
 * Holds a nullable type code; companion constants supply values 1, 2 and 3.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class SendSMSCodeReq(type: Int) {
    companion object PayType {
        val Bank = 1
        val ALIPAY = 2
        val WXPAY = 3
    }

    var type: Int? = type
}
