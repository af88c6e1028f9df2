/*
 * Pairs a lever rate with a selection flag, which start at 0 and false.
 */
package com.caltezo.biz.bean.swap

class FuturesLeverRateSelectBean {
	var leverRate = 0
	var isSelected: Boolean = false
}
