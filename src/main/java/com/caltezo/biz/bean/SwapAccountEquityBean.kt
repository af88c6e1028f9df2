/*
 * Carries a swap account's equity, margin, profit and balance figures as strings, with only
 * marginMode numeric. @Keep stops code shrinking from removing or renaming its members.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapAccountEquityBean {
    var accountRights: String = ""
    var profitReal: String = ""
    var availableMargin: String = ""
    var coinName: String = ""
    var contract: String = ""
    var openMarginHold: String = ""
    var posMargin: String = ""
    var marginRate: String = ""
    var bigBalance: String = ""
    var smallBalance: String = ""
    var marginMode: Int = 0
    var profitUnreal: String = ""
    var positionMarginRate: String = ""
}
