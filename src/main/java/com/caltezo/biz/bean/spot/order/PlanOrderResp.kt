/*
 * Maps each planEntrusts entry, in order, to a new MergeOrder, returning a fresh list that is
 * empty when planEntrusts is empty.
 */
package com.caltezo.biz.bean.spot.order

class PlanOrderResp : ConvertResp {
    var planEntrusts = arrayListOf<PlanOrderItem>()

    override fun convertFromResp(): List<MergeOrder> {
        return arrayListOf<MergeOrder>().apply {
            planEntrusts.forEach {
                add(MergeOrder().apply {
                    createdDate = it.createdDate
                    id = it.id
                    type = it.type
                    status = it.status
                    symbol = it.symbol
                    tradeAmount = it.tradeAmount
                    // Only plan fields are set; filledSize, priceWrap and the track fields stay at
                    // MergeOrder defaults.
                    triggerCnyPrice = it.triggerCnyPrice
                    tradeCnyPrice = it.tradeCnyPrice
                    direction = it.direction
                })
            }
        }
    }
}
