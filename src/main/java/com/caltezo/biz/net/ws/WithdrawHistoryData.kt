/*
 * Withdrawal history record: the shared history fields plus fees and account.
 */
package com.caltezo.biz.net.ws

import android.support.annotation.Keep

@Keep
class WithdrawHistoryData() : BaseLegalHistoryData() {
    var fee = 0.0
    var nobleBankAccount = ""
    var telegramFee = 0.0
}
