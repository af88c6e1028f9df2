/*
 * Mutable record of one C2C order, with every field defaulted: amounts, currencies, price, side,
 * status flags, proof URLs and timestamps. @Keep stops the shrinker from removing or renaming it.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep
import java.util.ArrayList

@Keep
class C2COrder {

    var publicOrderId: Long = 0
    var baseAmount: Double = 0.0        // 消费货币交易数量
    var baseCurrency: String = ""       // 消费货币
    var quoteAmount: Double = 0.0       // 购买货币交易数量
    var quoteCurrency: String = ""      // 购买货币
    var price: Double = 0.0
    /**
     * Holds TYPE_BUY or TYPE_SELL from the companion object.
     */
    var side: String = ""               // 交易类型：buy、sell
    var frozen: Boolean = false
    var orderStatus: String = ""
    var completeType: String = ""
    var paymentStatus: String = ""
    var arbitrating: Boolean = false
    var platformInAmount: String = ""   // 需要转入平台数字货币余额数量
    var paymentProofFileUrls: ArrayList<String> = ArrayList()
    /**
     * Timestamps stay 0 until they are set.
     */
    var createdDate: Long = 0
    var paidDate: Long = 0
    var completedDate: Long = 0
    var expiredAfterSeconds: Int = 0

    var isBlockTrade: Boolean = false
    var quoteGraphicSymbol: String = ""
    var blacker: Boolean = false

    /**
     * Plain string constants to compare side against.
     */
    companion object {
        const val TYPE_BUY = "buy"
        const val TYPE_SELL = "sell"
    }
}
