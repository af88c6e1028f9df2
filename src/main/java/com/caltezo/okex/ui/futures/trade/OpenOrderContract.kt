/*
 * Declares the three roles of the futures trade screen as nested interfaces: View2 takes display
 * updates, Model fetches and subscribes to data, and Presenter turns user actions into calls on
 * both. Model methods return nothing and report results through callback parameters, so a
 * presenter has to act on the data inside those callbacks rather than on a return value. Presenter
 * extends the core Presenter typed to View2, which ties every presenter of this contract to a view
 * of this type.
 */
package com.caltezo.okex.ui.futures.trade

import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest
import com.caltezo.biz.bean.futures.Contract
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

interface OpenOrderContract {
    /**
     * Every method here is a display command and none returns a value, so data flows only from
     * presenter to view.
     */
    interface View2 : MvpView {
        /**
         * Takes the closable amounts for long and short positions and the available part of each,
         * all as ready-formatted strings.
         */
        fun setClosePositions(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String)
        fun openLeverRateSelect(type: Int, longOrShort: Int, leverRate: Int, leverList: ArrayList<Int>?)
        fun setMarks(nativeMark: String, symbolMark: String, type: Int)
        fun setAgreeFlags(open: Boolean, close: Boolean)
        fun setStrategyInput(leverageType: Int, value: Double)
        fun resetView()
        fun setAgreeStrategy(agree: Boolean)
        /**
         * The dialog is handed a no-argument callback; when it is invoked is left to the View2
         * implementation.
         */
        fun showAgreementDialog(callBack: () -> Unit)
        fun updateTradeArea()
        fun setStrategyPercent(value: Int)
        fun setStrategyQuantity(leverageType: Int)
        fun showCloseArea()
        fun showOpenArea()
        fun showLogin()
        /**
         * Takes a nullable list, the same type OpenOrderAdapter.setData accepts, where null is
         * treated as an empty list.
         */
        fun setOrders(list: ArrayList<WsBean.MyFuturesTradeResp.Order>?)
        fun setStrategyAmount(amount: Double)
        fun showEstDelivery()
        fun setContractById(contractId: Long)
        fun setMarkPrice(mark: String)
        fun updateLastPrice(price: Double)
        fun showCrossLeverage(leverage: Int)
        fun showFixedLeverage(leverageLong: Int, leverageShort: Int)
        fun setAvailableValues(avail: String, availLong: String, availShort: String)
        fun setContractName(contractName: String)
        fun setStrategy(strategy: StrategyMenu.Strategy)
        fun setDepthIndex(index: String)
        fun setDepthGear(gearDesc: String)
        fun setDeliveryCountdown(time: String)
        fun showDeliveryCountdown()
        fun setEstDelivery(deliveryPrice: String)
        fun updateDepth(depth: BuySellDepthBean.Depth)
        fun showEntrustPopup(data: ArrayList<DepthGearItem>)
        fun resetStrategies()
        fun hideEstDelivery()
        fun showStrategyDialog()
        fun clearAll()
    }

    /**
     * Also a ReloadListener. The subscribe methods pass plain values or no value to their
     * callbacks, while the cancel, most load and the agree methods hand over a BaseResp wrapper;
     * loadNewFuturesHolding instead passes a nullable response.
     */
    interface Model : ReloadListener {
        fun subscribeForecast(symbolType: String, callBack: (ForecastWsResp) -> Unit)

        fun subscribeMarkPrice(symbolPath: String, callback: (Double) -> Unit)

        fun subscribeDelivery(callback: () -> Unit)

        fun loadNewFuturesHolding(callBack: (NewFuturesHoldingResp?) -> Unit)

        fun cancelAllFuturesOrders(symbolType: String, callBack: (BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>) -> Unit)

        /**
         * Needs the order id and the contract id together with symbolType, whereas
         * cancelAllFuturesOrders needs only symbolType.
         */
        fun cancelFutureOrder(symbolType: String, orderId: Long, contractId: Long, callBack: (BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>) -> Unit)

        fun loadDeliveryTimer(marketId: String, callBack: (BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>) -> Unit)

        fun loadLeverRate(marketId: String, leverRate: Int, userId: Long, callBack: (BaseResp<FuturesGetLeverRateRes>) -> Unit)

        /**
         * Unlike the other calls, failure goes to a separate errorCallback, so callers must handle
         * both paths.
         */
        fun loadFutureUserInfo(marketId: String, callBack: (BaseResp<FutureUserInfoRequest.FutureUserInfoRes>) -> Unit, errorCallback: () -> Unit)

        fun agreeStrategy(callBack: (BaseResp<Void?>) -> Unit)
    }

    /**
     * Its methods take user choices as plain codes, ids or strings and none returns a value.
     */
    interface Presenter : com.caltezo.core.base.Presenter<View2> {
        fun switchContract(contract: Contract)
        fun resubscribe()
        fun loadBuySellList()
        fun fillPrice(level: Int)
        fun cancelOrder(orderId: Long)
        fun setPositionType(type: String)
        fun showLeverOptions(code: Int, type: Int)
        fun setOrderSide(code: Int)
        fun cancelAllOrders()
        fun selectStrategy(strategy: StrategyMenu.Strategy)
        /**
         * Takes an int order kind alongside the BaseResp reply for that order.
         */
        fun onOrderResult(type: Int, result: BaseResp<BaseFuturesTradeRes>)
        fun setPriceMode(select: Int)
    }
}
