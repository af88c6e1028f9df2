/*
 * Holds one planEntrusts entry; PlanOrderResp copies all nine fields into a MergeOrder unchanged.
 */
package com.caltezo.biz.bean.spot.order

class PlanOrderItem {
    var createdDate: Long? = null
    var id: Long = 0L
    var status: Int? = null
    var symbol: String? = null
    var tradeAmount: String? = null
    var type: Int? = null
    var triggerCnyPrice = "0"
    var tradeCnyPrice = "0"
    var direction = "1"
}
