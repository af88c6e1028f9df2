/*
 * Same account details as OtcReceiptAccount, plus three status flags defaulting to false.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class ReceiptAccount {
    var authBankStatus = false
    var disabled = false
    var unBind = false

    var id = 0
    var type = 0
    var userId = 0

    var bankCode = ""
    var bankName = ""
    var bankBranchName = ""
    var accountNo = ""
    var accountName = ""
    var accountQrCodeUrl = ""
}
