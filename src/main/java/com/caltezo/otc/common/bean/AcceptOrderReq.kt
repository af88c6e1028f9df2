/*
 * Holds a single boolean flag, acceptOrder, which starts as false.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class AcceptOrderReq {
    var acceptOrder: Boolean = false
}
