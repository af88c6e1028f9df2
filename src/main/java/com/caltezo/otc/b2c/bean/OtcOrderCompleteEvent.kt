/*
 * Bus event carrying an isZero flag, whose check accepts every key.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

import com.caltezo.rxutils.RxBus

@Keep
class OtcOrderCompleteEvent : RxBus.Event {

    var isZero: Boolean = false

    override fun check(key: String): Boolean {
        return true
    }
}
