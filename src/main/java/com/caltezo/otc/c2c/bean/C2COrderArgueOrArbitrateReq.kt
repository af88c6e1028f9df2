/*
 * Holds one flag, requestForArbitration, which defaults to false.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2COrderArgueOrArbitrateReq {

    var requestForArbitration: Boolean = false
}
