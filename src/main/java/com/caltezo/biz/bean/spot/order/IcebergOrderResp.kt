/*
 * Turns the icebergEntrusts list into MergeOrder rows, one per entry in the same order. An empty
 * list gives an empty result list.
 */
package com.caltezo.biz.bean.spot.order

class IcebergOrderResp : ConvertResp {
    var icebergEntrusts = arrayListOf<IcebergOrderItem>()

    override fun convertFromResp(): List<MergeOrder> {
        return arrayListOf<MergeOrder>().apply {
            icebergEntrusts.forEach {
                add(MergeOrder().apply {
                    createdDate = it.createdDate
                    id = it.id
                    type = it.type
                    status = it.status
                    symbol = it.symbol
                    tradeAmount = it.tradeAmount
                    filledSize = it.filledSize
                    // Fields not set here keep MergeOrder defaults, so triggerCnyPrice stays "0"
                    // and price stays null.
                    priceWrap = it.priceWrap
                    singleAvg = it.singleAvg
                    continuousPrice = it.continuousPrice
                })
            }
        }
    }
}
