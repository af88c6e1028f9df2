/*
 * Holds one IcebergOrderResp entry; IcebergOrderResp copies every field here into a MergeOrder, id
 * defaulting to 0.
 */
package com.caltezo.biz.bean.spot.order

class IcebergOrderItem {
    var createdDate: Long? = null
    var filledSize: String? = null
    var id = 0L
    var singleAvg: String? = null
    var status: Int? = null
    var symbol: String? = null
    var tradeAmount: String? = null
    var type: Int? = null
    var priceWrap = "0"
    var continuousPrice = "0"
}
