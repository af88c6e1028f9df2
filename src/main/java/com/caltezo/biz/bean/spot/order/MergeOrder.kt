/*
 * Gathers the fields of plan, track and iceberg entries into one row type, filled by the
 * ConvertResp implementations. Each converter sets only its own fields and leaves the rest at
 * their defaults.
 */
package com.caltezo.biz.bean.spot.order

class MergeOrder {
    var createTime: Long? = null
    var createdDate: Long? = null
    var entrustInterval: Int = 0
    var executedValue: Double? = null
    var filledSize: String? = null
    var id: Long? = null
    var modifyTime: Long? = null
    var orderType: Int? = null
    var price: String? = null
    var quoteSize: String? = null
    var side: Byte? = null
    var singleAvg: String? = null
    var size: String? = null
    var source: Int? = null
    var status: Int? = null
    var symbol: String? = null
    var systemType: Int? = null
    var tradeAmount: String? = null
    var type: Int? = null
    var userId: Long? = null

    /**
     * These default to "0" (direction to "1") rather than null, so rows from a converter that
     * skips them still hold non-null text.
     */
    var triggerCnyPrice = "0"
    var tradeCnyPrice = "0"
    var direction = "1"

    var priceRange = "0"
    var activatePrice = "0"

    var priceWrap = "0"
    var continuousPrice = "0"

    var sweepRange = "0"
    var sweepProportion = "0"

    var singleAmount: String = "0"
}
