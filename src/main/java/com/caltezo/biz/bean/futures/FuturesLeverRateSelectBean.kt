/*
 * Pairs one lever rate with a selection flag that starts unselected.
 */
package com.caltezo.biz.bean.futures

class FuturesLeverRateSelectBean {
    var leverRate: Int = 0
    var isSelected: Boolean = false
}
