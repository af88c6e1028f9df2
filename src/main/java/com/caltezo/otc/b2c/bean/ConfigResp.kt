/*
 * Holds trading limit settings, each starting from a built-in default. Read-only getters simply
 * return the matching field, so callers see whatever values were assigned last.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class ConfigResp {

    var manualCancelOrderWithinMinutes: Int = 0

    //定价下单开放范围
    var min_place_price_interval_low = 800.toDouble()
    var min_place_price_interval_high = 5000.toDouble()
    var common_trade_min_place_price = 400.toDouble()
    var block_trade_min_amount_per_order = 100000.toDouble()

    //限价
    var common_trade_cer_user_min_total = 2000.toDouble()
    var common_trade_cer_user_max_total = 1000000.toDouble()
    var block_trade_cer_user_min_total = 1000000.toDouble()
    var block_trade_cer_user_max_price = 2000000.toDouble()

    var block_trade_dia_user_min_total = 1000000.toDouble()
    var block_trade_dia_user_max_total = 20000000.toDouble()

    /**
     * Returns the lower end of the open pricing range, which is 800.0 unless replaced.
     */
    fun getMinMoneyForKyc2(): Double {
        return min_place_price_interval_low
    }

    fun getMinMoneyForKyc3(): Double {
        return min_place_price_interval_high
    }

    /**
     * Each getter below reads its field on every access, so values replaced after construction are
     * returned instead of the defaults.
     */
    val commonBottomMinLimit: Double get() {
        return common_trade_min_place_price
    }

    val blockMinLimit: Double get() {
        return block_trade_min_amount_per_order
    }

    val commonMinTotal: Double get() {
        return common_trade_cer_user_min_total
    }

    val commonMaxTotal: Double get() {
        return common_trade_cer_user_max_total
    }

    val blockCertifiedMinTotal: Double get() {
        return block_trade_cer_user_min_total
    }

    /**
     * Returns block_trade_cer_user_max_price, which is 2000000.0 by default.
     */
    val blockCertifiedMaxTotal: Double get() {
        return block_trade_cer_user_max_price
    }

    val blockDiamondMinTotal: Double get() {
        return block_trade_dia_user_min_total
    }
}
