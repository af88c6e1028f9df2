/*
 * RxBus event pairing a navigation string with a Bundle; check accepts every flag.
 */
package com.caltezo.okex.ui.spot.buysell.event

import android.os.Bundle
import com.caltezo.rxutils.RxBus

data class ChangePageEvent(val nav: String, val bundle: Bundle) : RxBus.Event {
    override fun check(flag: String?): Boolean {
        return true
    }
}
