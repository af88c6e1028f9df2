/*
 * Defines the contract for the swap trading screen: the view operations a presenter can drive, the
 * model's data loads, and a presenter typed to that view. Model methods return their results
 * through callbacks rather than return values. A presenter therefore reacts when each callback
 * fires and pushes the outcome to the view through View2.
 */
package com.caltezo.okex.ui.swap.trade

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.swap.CancelAllFuturesOrderRequest
import com.caltezo.biz.bean.swap.FutureCancelOrderRequest
import com.caltezo.biz.bean.swap.SwapContractInfo
import com.caltezo.biz.bean.swap.SwapFundsFee
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.swap.view.StrategyMenu

/**
 * Swap交易
 */
interface SwapTradeContract {

    /**
     * Every member returns Unit, so the view only receives commands and values and reports nothing
     * back to its caller.
     */
    interface View2 : MvpView {
        // region 组件显示
        fun runWithLogin(run: () -> Unit)

        fun showDialog(title: String, message: String, leverage: Int)

        fun showDepth(depth: BuySellDepthBean.Depth)

        fun showBuySellList(dataList: ArrayList<DepthGearItem>)


        /**
         * Takes four already formatted strings, so any number formatting must happen before the
         * call.
         */
        fun showContractInfo(volume: String, lever: String, bond: String, warnLine: String)

        fun showNoData()

        // endregion

        // region 行为
        fun clearInput()

        fun hideKeyboard()

        fun closeWindow()

        fun refreshData()

        fun resetPosition()
        // endregion

        fun setTradeEnabled(boolean: Boolean)

        /**
         * The order list may be null, so implementations have to handle that case.
         */
        fun showOrders(orders: ArrayList<WsBean.MyFuturesTradeResp.Order>?)

        fun showMessage(content: String)

        fun notifyViewCreated()

        fun showOrderType(type: Int)

        fun updateTimeRange(type: Int, start: Int, end: Int)

        fun updateButtons(buy: Boolean, sell: Boolean)

        fun showTitle(title: String)

        fun setMaxAmount(max: Double)

        fun setAmount(value: Double)

        fun setLeverage(lever: Int)

        fun updateOrderPrice(type: Int, price: Double)

        fun setLeverageText(mLeverageText: String)

        fun onRefresh2()

        fun showToast(message: String)

        fun showWarning(message: String)

        fun setSymbol(symbol: String)
        fun setContractName(value: String)

        fun showTabIndex(index: Int)

        fun setTabIndex(index: Int, level: Int)

        fun showStrategy(strategy: StrategyMenu.Strategy)

        fun showConfirm(title: String, message: String, buttonText: String)
    }

    /**
     * Most loads report their outcome only through the callback. loadUserInfo alone has a separate
     * error callback, and only loadFuturesHolding's callback receives a nullable response.
     */
    interface Model {
        /** Cancels the requests this model started. */
        fun unsubscribe()
        // 合约设置
        fun loadContractSettings(symbol: String, callback: (BaseResp<SwapContractSettings>) -> Unit)

        // 加载持仓
        fun loadFuturesHolding(symbol: String, callback: (SwapNewFuturesHoldingResp?) -> Unit)

        /**
         * Takes no argument besides the callback, unlike the other calls, which take a symbol,
         * order id or contract.
         */
        fun closeAllPositions(callback: ((BaseResp<Void>) -> Unit))

        fun loadUserInfo(callback: ((BaseResp<SwapFutureUserInfoRes>) -> Unit), onError: () -> Unit)

        // 撤销订单
        fun cancelOrder(orderId: String, callback: ((BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>) -> Unit))

        fun cancelAllOrders(symbol: String, callback: ((BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>) -> Unit))

        /**
         * This callback and the one for loadContractInfo get the value directly, with no BaseResp
         * wrapper around it.
         */
        fun loadFundsFee(symbol: String, callback: ((SwapFundsFee) -> Unit))

        fun loadContractInfo(contract: String, callback: ((SwapContractInfo) -> Unit))
    }

    /**
     * Adds no members of its own; everything comes from the core Presenter typed to View2.
     */
    interface Presenter : com.caltezo.core.base.Presenter<View2> {


    }
}
