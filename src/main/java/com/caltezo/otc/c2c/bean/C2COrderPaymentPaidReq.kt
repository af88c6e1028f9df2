/*
 * Holds payment-proof URLs and the chosen receipt account id for a paid confirmation.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep
import java.util.ArrayList

/**
 * 已确认打款请求数据
 */
@Keep
class C2COrderPaymentPaidReq {
    var paymentProofFileUrls: ArrayList<String> = ArrayList()
    var receiptAccountId: Long = 0
}
