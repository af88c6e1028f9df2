/*
 * Query fields for symbol, margin mode and contract; defaults are empty or zero.
 */
package com.caltezo.biz.bean.futures

class FuturesGetLeverRateReq {
    var symbol: String = ""
    var marginMode: Int = 0
    var contractId: Long = 0
}
