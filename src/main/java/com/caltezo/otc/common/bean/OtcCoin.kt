/*
 * Collects a legal and a digital currency pair, posting args on RxBus whenever either is set while
 * both are non-null.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep
import com.caltezo.rxutils.RxBus

@Keep
class OtcCoin(var args: String) {
    var legal: CurrencyPairVo? = null
        set(value) {
            // The field is written before the check, so setting null posts nothing and setting
            // again posts again.
            field = value
            if (digital != null && legal != null) RxBus.post(args)
        }
    var digital: CurrencyPairVo? = null
        set(value) {
            field = value
            if (legal != null && digital != null) RxBus.post(args)
        }
}
