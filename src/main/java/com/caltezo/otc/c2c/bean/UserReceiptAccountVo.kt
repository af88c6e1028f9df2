/*
 * Describes one user's receipt account: bank details, a QR code URL and the method type.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class UserReceiptAccountVo {
    var accountName: String = ""      //银行账户名
    var accountNo: String = ""       //银行账号
    var accountQrCodeUrl: String = ""//银行收款码
    var bankBranchName: String = ""  //开户支行名
    var bankCode: String = ""     //银行Code
    var bankName: String = ""      //银行名
    /**
     * Identifies this account record, while userId below names the owning user.
     */
    var id: Long = 0         //user_receipt_id
    var type: String = ""          //收款方式类型
    var userId: Long = 0         //userId
}
