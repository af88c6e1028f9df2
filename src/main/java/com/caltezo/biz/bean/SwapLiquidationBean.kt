/*
 * One liquidation record: amounts and prices are kept as strings, createTime as a Long, and side
 * and systemType as ints.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapLiquidationBean {
    var amount = ""
    var price = ""
    var contract = ""
    var side = 0
    var createTime = 0L
    var lose = ""
    var coinAmount = ""
    var dealAmount = ""
    var systemType = 0
}
