/*
 * Plain mutable holder for one swap position's figures, where every number starts at zero until a
 * response fills it in.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class SwapHolding {
    var side: Int = 0
    var posMargin: Double = 0.0
    var posQty: Double = 0.0
    var openPriceAvg: Double = 0.0
    var estimateLiquidatePrice: Double = 0.0
    var marginRate: Double = 0.0
    var profitUnReal: Double = 0.0
    var profitRate: Double = 0.0
    var profit: Double = 0.0
    var coinName: String = ""
    var contract: String = ""
    var leverRate: Double = 0.0
    var lastPrice: Double = 0.0
    var availableNum: Double = 0.0
    var unitAmount: Double = 0.0
    var settleProfit: Double = 0.0
    var positionMarginRate: Double = 0.0
    var settlePrice: Double = 0.0

}
