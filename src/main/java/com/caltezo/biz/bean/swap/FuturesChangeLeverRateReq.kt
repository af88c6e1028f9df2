package com.caltezo.biz.bean.swap

/**
 * leverRate is a Double here, though FuturesGetLeverRateRes returns Int levers.
 */
class FuturesChangeLeverRateReq {
	//合约Id
	var contractId: Long = 0
	//产品 id
	var symbol = ""
	//比例
	var leverRate = 0.0
	//保证金类型
	var marginMode: Int = 0
	//方向
	var direction: Int = 0
}
