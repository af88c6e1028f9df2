/*
 * Plain mutable record for one liquidation order; type defaults to -1, while the other numbers
 * default to zero.
 */
package com.caltezo.biz.bean.swap

class SwapLiquidateOrderResp {

    var createTime: String = ""
    var liquidatePrice: String = ""
    var orderId: String = ""
    var type: Int = -1
    var rate: String = ""
    var positionMarginRate: Double = 0.0
}
