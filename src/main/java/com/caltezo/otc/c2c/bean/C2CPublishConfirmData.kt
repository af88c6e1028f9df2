/*
 * Exposes @JvmField fields; headPrice is null until set, and the digit counts default to 2 and 0.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CPublishConfirmData {

    @JvmField var headPrice: Double? = null
    @JvmField var priceDigit: Int = 2   // 价格精度
    @JvmField var amountDigit: Int = 0  // 交易数量精度
}
