/*
 * The fields posted to add a receipt account. The class is open so the revise request can reuse
 * them and add an id.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/** Body of POST /v3/c2c/add-receipt-account. */
@Keep
open class AddReceiptAccountReq {
    var bankCode: String? = null
    var bankName: String? = null
    var bankBranchName: String? = null
    var accountNo: String? = null
    var accountName: String? = null
    var accountQrCodeUrl: String? = null
    var smsCode: String? = null
}
