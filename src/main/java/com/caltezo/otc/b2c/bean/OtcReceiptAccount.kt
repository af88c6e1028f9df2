/*
 * Receipt account as nested in an order, with Int ids and string details.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class OtcReceiptAccount {
    var id = 0
    var type =0
    var userId = 0

    var accountName = ""
    var accountNo = ""
    var accountQrCodeUrl = ""
    var bankBranchName = ""
    var bankCode = ""
    var bankName = ""
}
