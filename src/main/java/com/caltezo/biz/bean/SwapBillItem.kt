/*
 * One swap bill line: profit and the names may be null, and createDate defaults to zero.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapBillItem {
    var profit: String? = null
    var contractName: String? = null
    var createDate: Long = 0
    var name: String? = null
    var type: Int = 0
    var contractAmount: Int = 0
}
