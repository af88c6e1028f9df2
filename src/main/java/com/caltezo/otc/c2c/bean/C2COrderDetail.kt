/*
 * Fuller order record than C2COrder: it adds a flow number, a display status, a remark and nested
 * OrderDetailUserVo data. It lacks C2COrder's block-trade, graphic-symbol and blacker fields.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep
import java.util.ArrayList

@Keep
class C2COrderDetail {

    var publicOrderId: Long = 0
    var baseAmount: Double = 0.0        // 消费货币交易数量
    var baseCurrency: String = ""       // 消费货币
    var quoteAmount: Double = 0.0       // 购买货币交易数量
    var quoteCurrency: String = ""      // 购买货币
    var price: Double = 0.0
    /**
     * Compared against TYPE_BUY or TYPE_SELL.
     */
    var side: String = ""               // 交易类型：buy、sell
    var flowNumber: Int = 0             // 流水号
    var frozen: Boolean = false
    var orderStatus: String = ""
    var completeType: String = ""       // 完成类型
    var paymentStatus: String = ""
    var arbitrating: Boolean = false
    var platformInAmount: String = ""   // 需要转入平台数字货币余额数量
    var statusForShow: String = ""      // 状态
    var tradingOrderRemark: String = ""
    var paymentProofFileUrls: ArrayList<String> = ArrayList()
    var createdDate: Long = 0
    var paidDate: Long = 0
    var completedDate: Long = 0
    var expiredAfterSeconds: Int = 0
    /**
     * Starts as an empty OrderDetailUserVo rather than null, so reads need no null check.
     */
    var orderDetailUserVo: OrderDetailUserVo = OrderDetailUserVo()

    /**
     * Same string values as the constants in C2COrder.
     */
    companion object {
        const val TYPE_BUY = "buy"
        const val TYPE_SELL = "sell"
    }
}
