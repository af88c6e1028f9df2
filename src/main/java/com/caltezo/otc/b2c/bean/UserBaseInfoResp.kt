/*
 * User profile and trading summary, covering names, KYC level, phone and bank binding flags, order
 * counts and average times, and risk and terms flags.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class UserBaseInfoResp {
    /**
     * Text fields default to null rather than empty, so callers must null-check them; numeric and
     * boolean fields default to 0 and false.
     */
    var nickName: String? = null
    var realName: String? = null
    var kycLevel: Int = 0
    var boundPhoneNumber: Boolean = false
    var boundBankCard: Boolean = false
    var totalAmount: String? = null
    var completedOrderQuantity: Int = 0
    var avgCompleteTime: Int = 0
    var avgPaymentTime: Int = 0
    var acceptState: String? = null
    var createdDate: String? = null
    var cancelledOrderQuantity: Int = 0
    var hasRisk : Boolean = false
    var type : String? = null
    var clientName : String? = null
    var agreedTos = false
}
