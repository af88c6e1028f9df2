/*
 * Data class wrapping one mark price, so equality compares only that value.
 */
package com.caltezo.biz.bean.futures

data class FuturesMarkPrice(var markPrice: Double = 0.0)
