/*
 * RxBus event pairing a type string with a size; check accepts every flag.
 */
package com.caltezo.okex.ui.spot.buysell.event

import com.caltezo.rxutils.RxBus

class TypeCountEvent(val type: String, val size: Int) : RxBus.Event {
    override fun check(flag: String?): Boolean {
        return true
    }
}
