/*
 * Holds a contract's mark price, and every field has a default, so it can be built without
 * arguments.
 */
package com.caltezo.biz.bean.swap

data class FuturesMarkPrice(var contract: String = "",
						   var markPrice: Double = 0.0,
						   var time: String = ""
)
