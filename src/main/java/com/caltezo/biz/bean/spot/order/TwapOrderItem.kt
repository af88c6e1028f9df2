/*
 * Holds one time-weighted order record. The sweep, price and single-amount fields default to "0",
 * and the interval defaults to 0, rather than to null.
 */
package com.caltezo.biz.bean.spot.order

class TwapOrderItem {
	//订单id
	var id: Long = 0
	//交易量
	var tradeAmount: String? = null
	//完成量
	var filledSize: String? = null
	//创建时间
	var createdDate: Long? = null
	//订单类型
	var type: Int? = null
	//订单状态
	var status: Int? = null
	//交易对
	var symbol: String? = null

	var sweepRange: String = "0"
	var sweepProportion: String = "0"
	var continuousPrice: String = "0"
	var singleAmount: String = "0"
	var entrustInterval: Int = 0
	var singleAvg: String? = null
}
