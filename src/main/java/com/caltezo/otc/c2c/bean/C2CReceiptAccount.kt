/*
 * Receipt-account record with bank details, a QR-code URL and an integer id, user id and type, all
 * defaulted.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CReceiptAccount {

    var bankBranchName: String = ""
    var accountQrCodeUrl: String = ""
    var accountNo: String = ""
    var bankCode: String = ""
    var accountName: String = ""
    var bankName: String = ""
    var id: Int = 0
    var userId:Int = 0
    var type:Int = 0
}
