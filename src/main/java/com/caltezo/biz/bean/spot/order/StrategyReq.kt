package com.caltezo.biz.bean.spot.order

/**
 * Builds a paged request from page, symbol and systemType; init always sets perPage to 20.
 */
class StrategyReq(page: Int, symbol: String, systemType: String) {
    var symbol: String?
    var page: Int? = null
    var perPage: Int? = null
    var systemType: String?

    init {
        this.symbol = symbol
        this.page = page
        this.perPage = 20
        this.systemType = systemType
    }
}
