/*
 * Contract that each strategy panel meets. Price feeds, contract and amount unit come in, and
 * order dialogs and sendOrder go out.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.view.View
import com.caltezo.biz.bean.futures.Contract

interface StrategyView {
    fun setBidAndAskPrice(bid: Double, ask: Double)
    fun setContract(contract: Contract)
    fun bindListener(listener: StrategyListener)
    fun getView(): View
    /**显示订单确认的弹框*/
    fun showOrderDialog(type: Int)
    fun setLastPrice(price: Double)
    fun setAmountUnit(unit: Int)
    fun showInvalidPriceDialog(type: Int, price: Double)
    /**
     * A price of -1.0 is the value used when the order comes from the confirmation dialog without
     * an explicit price.
     */
    fun sendOrder(type: Int, price: Double = -1.0)
    fun reset()
    fun setAmount(amount: Double)
    fun setPrice(price: Double)
}
