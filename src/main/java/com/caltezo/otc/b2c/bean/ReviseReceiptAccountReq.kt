package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/** Body of POST /v3/c2c/receipt-account/{id}: the fields of an added account plus its id. */
@Keep
class ReviseReceiptAccountReq : AddReceiptAccountReq() {
    var id: String? = null
}
