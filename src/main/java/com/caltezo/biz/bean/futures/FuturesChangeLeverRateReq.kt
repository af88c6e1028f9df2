/*
 * Mutable holder of lever-change fields; every field defaults to zero or empty.
 */
package com.caltezo.biz.bean.futures

class FuturesChangeLeverRateReq {
    var symbol: String = ""
    /** 加仓方式   */
    var marginMode: Int = 0
    var contractId: Long = 0
    var leverRate: Double = 0.0
    var direction = 0
}
