package com.caltezo.okex.ui.swap.trade.strategy

import android.view.View
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp

/**
 * One order strategy of the swap order panel: its input view and the order it sends.
 */
interface FuturesStrategy {
    val view: View
    fun setContract(contract: SwapFuturesCoinListResp.SwapContractItem)
    fun setListener(listener: StrategyListener)
    fun setBidAskPrice(bid: Double, ask: Double)
    fun setLastPrice(price: Double)
    fun setPrice(price: Double)
    fun setAmount(amount: Double)
    fun resetInput()
    /** Shows the order confirmation for order type 1 open long, 2 open short, 3 close long, 4 close short. */
    fun showOptions(type: Int)
    fun showInvalidPriceDialog(type: Int, price: Double)
    /** -1.0 sends the price from the inputs; confirm 1 accepts a price past the liquidation price. */
    fun sendOrder(type: Int, price: Double = -1.0, confirm: Int = 0)
}
