/*
 * Holds position figures as doubles that default to 0.0: quantities, unit amount, mark and average
 * open price, balances, open margin hold, bond values, and real and unreal profit.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapLeverageBigBean {
    var profitReal = 0.0
    var posQtyAll = 0.0

    var unitAmount = 0.0

    var posQty = 0.0
    var markPrice = 0.0
    var bigBalance = 0.0
    var openMarginHold = 0.0
    var smallBalance = 0.0
    var profitUnreal = 0.0
    var openPriceAvg = 0.0
    var bond = 0.0
    var bondAll = 0.0
}
