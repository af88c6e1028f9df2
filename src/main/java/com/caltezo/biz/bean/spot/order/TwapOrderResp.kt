/*
 * Wraps a list of time-weighted order records. convertFromResp copies each record field by field
 * into a new MergeOrder and keeps the input order, so an empty list gives an empty result.
 */
package com.caltezo.biz.bean.spot.order

class TwapOrderResp : ConvertResp {
	var timeWeightedEntrusts = ArrayList<TwapOrderItem>()
	
	override fun convertFromResp(): List<MergeOrder> {
		val list = ArrayList<MergeOrder>()
		timeWeightedEntrusts.forEach {
			val bean = MergeOrder()
			bean.createdDate = it.createdDate
			bean.id = it.id
			bean.type = it.type
			bean.status = it.status
			bean.symbol = it.symbol
			bean.tradeAmount = it.tradeAmount
			bean.filledSize = it.filledSize
			bean.sweepRange = it.sweepRange
			bean.sweepProportion = it.sweepProportion
			bean.singleAvg = it.singleAvg
			bean.continuousPrice = it.continuousPrice
			bean.singleAmount = it.singleAmount
			bean.entrustInterval = it.entrustInterval
			list.add(bean)
		}
		
		return list
	}
}
