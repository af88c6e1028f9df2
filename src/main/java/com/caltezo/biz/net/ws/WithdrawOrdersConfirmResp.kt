/*
 * Withdrawal order confirmation fields: the user's and remitting cards, fees and fee proportions.
 * The class stands alone rather than extending the shared history class, so edits there do not
 * reach it.
 */
package com.caltezo.biz.net.ws

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.BaseCardInfo

@Keep
class WithdrawOrdersConfirmResp() {
    var amount = 0.0
    var fee = 0.0
    var bankCardInfo: BankCardInfo? = null
    var remitBankCardInfo: BaseCardInfo? = null
    var id = ""
    var status = 0
    var channel = 0
    var statusStr = ""
    var channelStr = ""
    var telegramFee = 0.0
    var feeProportion = 0.0
    var okFeeProportion = 0.0
    var nobleBankAccount = ""
}
