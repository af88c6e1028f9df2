/*
 * Keeps the trade list's filter choices as process-wide singleton state, which the filter adapters
 * read. Some choices are stored next to a derived value: payMethodIndex maps to payMethod,
 * tradeableMode to tradeableFlag, and priceIndex to selectedPriceNum. The setters keep each pair
 * in step, and reset restores the defaults.
 */
package com.caltezo.otc.c2c.ui.trade.view

import com.caltezo.core.app.CoreApplication
import com.caltezo.otc.R
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.rxutils.RxBus

object TradeFilter {

    val moneyList by lazy {
        CoreApplication.self.resources.getIntArray(R.array.filter_price_num)
    }
    val moneyBlockList by lazy {
        CoreApplication.self.resources.getIntArray(R.array.filter_price_num_block)
    }
    /**
     * Read fresh each time, so it follows the current event switch; priceIndex must be within
     * whichever array is chosen.
     */
    val selectedPriceNum
        get() = if (C2CTradeConfig.instance.isEventEnabled()) {
            moneyBlockList[priceIndex]
        } else {
            moneyList[priceIndex]
        }

    var priceIndex = 0
        private set
    var payMethodIndex = 0
        private set
    var tradeableMode = 0
        private set
    var singleSelect = false
        private set

    var best = "all"
        private set
    var payMethod = "all"
        private set
    var tradeableFlag = "1"
        private set
    var enabled = true
        private set

    fun setPriceIndex(index: Int) {
        if (C2CTradeConfig.instance.isEventEnabled()) {
            priceIndex = index
        } else {
            priceIndex = index
            // Changed only when the event is off: index 1 gives true and any other index gives
            // false; with the event on it keeps its last value.
            singleSelect = index == 1
        }
    }

    fun setPayMethodIndex(index: Int) {
        payMethodIndex = index

        payMethod = toPayMethod(index)
    }


    fun toPayMethod(index: Int) = when (index) {
        1 -> "bank"
        2 -> "aliPay"
        3 -> "wxPay"
        else -> "all"
    }


    fun isPayMethodSelected(index: Int) = toPayMethod(index) == payMethod

    fun setBest(userType: String) {
        best = userType
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }


    fun setTradeableMode(mode: Int, postRefresh: Boolean = false) {
        tradeableMode = mode
        // Mode 0 gives "1" and any other mode gives "0".
        tradeableFlag = if (tradeableMode == 0) "1" else "0"
        if (postRefresh) {
            RxBus.post("event_c2c_filter_tradeable_refresh")
        }
    }


    fun reset() {
        best = "all"
        priceIndex = 0
        setPayMethodIndex(0)
        // postRefresh defaults to false here, so a reset posts no refresh event.
        setTradeableMode(0)
    }

}
