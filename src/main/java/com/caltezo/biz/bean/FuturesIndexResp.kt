package com.caltezo.biz.bean

/**
 * The futures index of one coin; inv is the index value.
 */
class FuturesIndexResp {
    var symbol: String? = null
    var inv: Double = 0.0
}
