/*
 * One swap bill record; text fields default to empty strings and numbers to zero.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapBillsBean {
    var amount: Int = 0
    var createTime: Long = 0
    var contract: String = ""
    var fee: String = ""
    var name: String = ""
    var size: String = ""
    var type: Int = 0
}
