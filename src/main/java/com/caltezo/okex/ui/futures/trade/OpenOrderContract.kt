package com.caltezo.okex.ui.futures.trade

import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.ws.ForecastWsResp
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

/**
 * Ties the view, model and presenter together. Presenter is typed to View2, so it can drive only
 * the calls declared there.
 */
interface OpenOrderContract {
    interface View2 : MvpView {
        fun showLoggedOut()

        fun onLogout()

        fun refreshView()

        fun clearInput()

        fun showHoldingAmount(type: Int, amount: Double)

        fun showDepth(depth: BuySellDepthBean.Depth)

        fun showGears(gears: ArrayList<DepthGearItem>)

        fun showMarkPrice(markPrice: Double)

        fun showForecastPrice(forecastPrice: Double)

        fun showLeverOption(type: Int, info: Int)

        fun showStrategy(strategy: StrategyMenu.Strategy)

        fun updateButtons(canClick: Boolean, isLongBtnActivated: Boolean)

        fun setSubmitting(canSubmit: Boolean)

        fun onOrderSuccess()

        fun onOrderFailed()

        fun resetInputs()

        fun clearOrders()

        fun showForecastText(text: String)

        fun showHoldingLoading()

        fun showDialog(name: () -> Unit)

        fun showContract(contract: String)

        fun showNoHolding()

        fun showUserInfo(marginRatio: String, cross: String, openAmount: String)

        fun showOrders(orders: ArrayList<WsBean.MyFuturesTradeResp.Order>)

        fun showCountdown(seconds: Long)

        fun showAmounts(longAmount: String, longRemainder: String, shortAmount: String, shortRemainder: String)

        fun onSubscribed()

        fun showIndexPrice(indexPrice: String)

        fun showFlag(flag: String)

        fun showMarginMode(mode: Int)

        fun showTickerInfo(lastPrice: String, changePercent: String, mode: Int)

        fun showLeverRates(index: Int, mode: Int, leverage: Int, levers: ArrayList<Int>)

        fun showLeverage(leverage: Int)

        fun showLastPrice(lastPrice: String)

        fun showPriceMode(mode: Int)

        fun showSymbol(symbol: String)
    }

    /**
     * Model extends ReloadListener, so every implementation must also provide ReloadListener's
     * members.
     */
    interface Model : ReloadListener {
        fun subscribeForecast(symbolType: String, callBack: (ForecastWsResp) -> Unit)

        fun subscribeMarkPrice(symbolPath: String, callback: (Double) -> Unit)

        fun subscribeDelivery(callback: () -> Unit)

        fun loadNewFuturesHolding(callBack: (NewFuturesHoldingResp) -> Unit)

        fun cancelAllFuturesOrders(symbolType: String, callBack: (BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>) -> Unit)

        /**
         * Cancelling a single order needs both the order id and the contract id, in addition to
         * the symbol type.
         */
        fun cancelFutureOrder(symbolType: String, orderId: Long, contractId: Long, callBack: (BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>) -> Unit)

        fun loadDeliveryTimer(marketId: String, callBack: (BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>) -> Unit)

        fun loadLeverRate(marketId: String, leverRate: Int, userId: Long, callBack: (BaseResp<FuturesGetLeverRateRes>) -> Unit)

        /**
         * Unlike the other loaders, this one has a separate errorCallback, so a failure is
         * reported apart from the response callback.
         */
        fun loadFutureUserInfo(marketId: String, callBack: (BaseResp<FutureUserInfoRequest.FutureUserInfoRes>) -> Unit, errorCallback: () -> Unit)

        /**
         * The response is typed BaseResp<Void>, so it carries no data body and the callback can
         * only inspect the response itself.
         */
        fun agreeStrategy(callBack: (BaseResp<Void>) -> Unit)
    }

    interface Presenter : com.caltezo.core.base.Presenter<View2>
}
