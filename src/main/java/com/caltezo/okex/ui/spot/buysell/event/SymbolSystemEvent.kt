/*
 * RxBus event carrying a symbol, an integer depth and a system type; check accepts every flag.
 */
package com.caltezo.okex.ui.spot.buysell.event

import com.caltezo.rxutils.RxBus

class SymbolSystemEvent(val symbol: String, val depth: Int, val systemType: String) : RxBus.Event {
    override fun check(flag: String?): Boolean {
        return true
    }
}
