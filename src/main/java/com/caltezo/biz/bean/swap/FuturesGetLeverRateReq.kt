package com.caltezo.biz.bean.swap

/**
 * Unlike the change request, this carries no leverRate or direction.
 */
class FuturesGetLeverRateReq {
	//合约ID
	var contractId: Long = 0
	//产品 id
	var symbol = ""
	//保证金类型
	var marginMode: Int = 0
}
