/*
 * Builds a paged strategy-history request. Its init copies every constructor argument into
 * nullable fields, and perPage starts at 20.
 */
package com.caltezo.biz.bean.spot.order

class StrategyHistoryReq(page: Int, symbol: String, systemType: String, startDateMillis: Long = 0, endDateMillis: Long = 0, hiddenCancel: Byte = 0 //是否隐藏撤单，1:隐藏0：显示
                         , id: Long = 0) {
    var perPage: Int? = 20
    /**
     * The date bounds and id are 0 when the caller omits them.
     */
    var startDateMillis: Long? = 0
    var endDateMillis: Long? = 0
    var hiddenCancel: Byte? = 0
    var id: Long? = 0
    var page: Int? = null
    var symbol: String?
    var systemType: String?


    init {
        this.page = page
        this.symbol = symbol
        this.systemType = systemType
        this.startDateMillis = startDateMillis
        this.endDateMillis = endDateMillis
        this.hiddenCancel = hiddenCancel
        this.id = id
    }
}
