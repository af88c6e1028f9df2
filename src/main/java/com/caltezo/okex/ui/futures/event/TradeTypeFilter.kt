/*
 * An RxBus filter that carries a trade type; its check accepts every key.
 */
package com.caltezo.okex.ui.futures.event

import com.caltezo.rxutils.RxBus

class TradeTypeFilter(val tradeType: String) : RxBus.Filter {
    override fun check(key: String): Boolean {
        return true
    }
}
