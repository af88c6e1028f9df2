/*
 * Fields of a recharge order confirmation, pairing the user's bank card with the receiving card.
 * They are bound from JSON and kept by @Keep.
 */
package com.caltezo.biz.net.ws

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.BaseCardInfo

@Keep
open class RechargeOrdersConfirmResp() {
    var amount = 0.0
    var bankCardInfo: BankCardInfo? = null
    var receiveBankCardInfo: BaseCardInfo? = null
    var id = ""
    var status = 0
    var channel = 0
    var channelStr = ""
    var statusStr = ""
}
