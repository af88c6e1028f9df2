package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/** Body of POST /v3/c2c/receipt/{id}/disabled. */
@Keep
class ModifyReceiptStatusReq {
    var id: Long = 0
    var disabled: Boolean = false
}
