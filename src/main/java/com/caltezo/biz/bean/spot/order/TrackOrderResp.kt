/*
 * Maps each trackEntrusts entry, in order, to a new MergeOrder carrying id, status, symbol,
 * tradeAmount, priceRange and activatePrice.
 */
package com.caltezo.biz.bean.spot.order

class TrackOrderResp : ConvertResp {
    var trackEntrusts = arrayListOf<TrackOrderItem>()

    override fun convertFromResp(): List<MergeOrder> {
        return arrayListOf<MergeOrder>().apply {
            trackEntrusts.forEach {
                add(MergeOrder().apply {
                    createdDate = it.createdDate
                    id = it.id
                    type = it.type
                    status = it.status
                    symbol = it.symbol
                    tradeAmount = it.tradeAmount
                    // Other MergeOrder fields, such as priceWrap, keep their "0" or null defaults.
                    priceRange = it.priceRange
                    activatePrice = it.activatePrice
                })
            }
        }
    }
}
