/*
 * Describes one futures coin with its trading limits, digit settings and contracts. nativeRate
 * starts at 1.0 and quote at "usd", while the contracts and depth levels may be null.
 */
package com.caltezo.biz.bean.swap

class FuturesCoinItem {
	//币种产品
	var symbol: String = ""
	//币种产品-描述
	var symbolDesc: String = ""
	//原始币
	var nativeCurrency: String = ""
	
	var iceSingleAvgMaxAmount: Int = 0
	var iceSingleAvgMinAmount: Int = 0
	var dealAllMaxAmount: Int = 0
	var contractSymbol: Int = 0
	var unitAmount = 0.0
	var symbolMark: String = ""
	var nativeCurrencyMark: String = ""
	var nativeRate = 1.0
	var quote = "usd"
	
	var maxSizeDigit: Int = 0
	var maxPriceDigit: Int = 0
	var minTradeSize: Int = 0
	
	var contracts: List<Contract>? = null
	var contractDepthLevel: Array<String>? = null
}
