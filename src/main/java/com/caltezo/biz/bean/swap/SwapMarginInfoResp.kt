/*
 * Plain mutable record of margin figures for one contract and side, with every numeric field
 * defaulting to zero.
 */
package com.caltezo.biz.bean.swap

class SwapMarginInfoResp {

    var contract: String = ""
    var side: Int = 0
    var availableMargin: Double = 0.0
    var transferableMargin: Double = 0.0
    var unitAmount: Double = 0.0
    var estimateLiquidatePrice: Double = 0.0
    var transferableLiquidatePrice: Double = 0.0

}
