/*
 * A tracking order. Its nullable fields stay null when absent, while priceRange and activatePrice
 * default to "0".
 */
package com.caltezo.biz.bean.spot.order

class TrackOrderItem {
    var createdDate: Long? = null
    var id: Long = 0L
    var status: Int? = null
    var symbol: String? = null
    var tradeAmount: String? = null
    var type: Int? = null
    var priceRange = "0"
    var activatePrice = "0"
}
