/*
 * Exposes an order list's price format, empty-tip mode and reload by order type.
 */
package com.caltezo.okex.ui.futures.order

import com.caltezo.okex.ui.futures.view.SelectArea
import java.text.NumberFormat

interface OrderView {
    fun getPriceFormat(): NumberFormat
    fun onStrategyTypeChanged(strategyType: SelectArea.OrderType)
    fun getEmptyTipType(): Int
}
