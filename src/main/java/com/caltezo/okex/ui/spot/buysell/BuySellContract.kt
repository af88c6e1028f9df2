/*
 * MVP contract for the buy/sell page. The presenter receives user events: a coin pair change,
 * start, a tab change, view clicks, and a depth price picked by index. The model cancels orders
 * and supports reload. The view exposes display operations, and many of them take callbacks, so
 * the result of a dialog or choice comes back to the presenter through a lambda rather than a
 * return value.
 */
package com.caltezo.okex.ui.spot.buysell

import android.graphics.Color
import android.text.Spanned
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean
import com.caltezo.okex.ui.spot.view.DepthView

/**
 * 买卖（BuySellFragment）的contract
 *
 */
interface BuySellContract {
    /**
     * Presenter events come from the view; the presenter drives the view only through View2.
     */
    interface Presenter : com.caltezo.core.base.Presenter<View2> {
        fun onCoinPairChanged(coinPair: CoinPairsBean.CoinPairsItem)

        fun onStart()

        fun onTabChanged(tab: Int)

        fun onViewClick(view: android.view.View)

        // 通过索引选取价格
        fun onPriceSelected(position: Int)
    }

    interface Model: ReloadListener {
        /**
         * onFail defaults to an empty lambda, so callers that omit it ignore cancel errors. On
         * success, the response carries a Long payload.
         */
        fun cancelOrder(coinPair: String, orderId: String, onSuccess: (BaseResp<Long>) -> Unit, onFail: (e: Throwable) -> Unit= {})
    }

    interface View2 : MvpView {
        fun showTip(content: String)
        fun showMessage(message: String?)
        /**
         * The no-argument function is handed to the view so the dialog can invoke it.
         */
        fun showRetryDialog(err: String?, function: () -> Unit)
        fun showCoinSelect(symbol: CoinPairsBean.CoinPairsItem)
        fun showCoinPair(item: CoinPairsBean.CoinPairsItem)
        fun resetForm()
        fun showStrategies(list: ArrayList<DepthGearItem>)
        /**
         * Both arguments are callbacks, and the strategy callback may receive null instead of a
         * StrategyBean.
         */
        fun showStrategyPicker(strategyChangeCallBack: (item: StrategyBean?) -> Unit, onRechargeClick: () -> Unit)
        fun clearInputs()
        fun refreshBalance()
        fun setAmountText(title: String)
        fun setSummation(total: Double)
        fun showBalance(resp: BalanceBean.Resp)
        fun showLoginDialog()
        fun showSummary(price: String?, chg: String?, chg24: Double?)
        fun updateCoinPair(item: CoinPairsBean.CoinPairsItem)
        fun showLoggedOut()
        fun showLoggedIn()
        fun clearDepth()
        fun onRefresh()
        fun hideEmpty()
        /**
         * orders may be null. OrderHistoryAdapter treats null as an empty list and calls
         * clickCancel with the tapped row's position.
         */
        fun showOrders(orders: ArrayList<OrderHistoryBean.OrderItem>?, clickCancel: ((position: Int) -> Unit))
        fun setOnPriceSelectedListener(onPriceSelectedListener: DepthView.OnPriceSelectedListener)
        fun showDepth(depth: BuySellDepthBean.Depth)
        fun setDecimalScale(decimal: Int)
        fun setPrecision(precision: Int)
        fun setPrice(price: Double)
        fun setAmount(amount: Double, shouldUpdateEdit: Boolean)
        fun setEnabled(enabled: Boolean)
        fun setMarketType(systemType: String)
        fun setLoading(isLoading: Boolean)
        fun clearPrices()
        fun showConfirmDialog(content: String?, onConfirm: () -> Unit)
        /**
         * The dialog reports its Boolean outcome through callBack. borrow and mark arrive as
         * strings, while dailyRate is a Double.
         */
        fun showAutoLoanDialog(borrow: String, mark: String, dailyRate: Double, callBack: (Boolean) -> Unit)
        /**
         * The entered password reaches the caller only through callBack.
         */
        fun showPasswordDialog(callBack: (password: String) -> Unit)
        fun showOrderResult(currencyId: Int?, currency: String?, fullName: String?)
        fun showDialog(title: String, content: Spanned, btnStr: String, callBack: () -> Unit)
        /**
         * riskRateColor is a color packed into an Int, while the price and rate arrive as display
         * strings.
         */
        fun showMarginInfo(forceClosePrice: String, riskRate: String, riskRateColor: Int)
        fun showMaxLoan(maxLoan: String)
        fun setBorrowText(title: String)
        fun showAllOrders()
        fun showIndexInfo()
        fun showAuctionCountdown(title: String, prompt: String, time: Long)
        fun showAlert(type: String?)
        fun setAuctionPromptVisible(visible: Boolean)
        fun selectTab(id: Int)
        fun openLeverageAssets(symbol: String, productId: Int)
    }
}
