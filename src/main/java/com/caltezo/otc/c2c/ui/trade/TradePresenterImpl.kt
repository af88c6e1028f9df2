/*
 * reload loads user info and repeats that load on four RxBus events. Each load restarts a
 * five-second polling timer for trading orders once C2CTradeConfig has all pairs. Each poll builds
 * a C2CTradingOrderReq from C2CTradeConfig and TradeFilter and forwards the result to the view.
 * attachView must run first, since view and model stay null until then and calls through them are
 * skipped. detachView stops the timer and unsubscribes what is tagged with this presenter.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq
import com.caltezo.otc.c2c.ui.trade.buysell.C2CBuySellFragment
import com.caltezo.otc.c2c.ui.trade.view.TradeFilter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TradePresenterImpl(private val orderType: Int) : TradeContract.TradePresenter {

    var view: TradeContract.TradeView? = null
        private set
    private var model: TradeContract.TradeModel? = null
    /**
     * Holds the single live interval subscription; startPolling disposes the previous one before
     * replacing it.
     */
    private var pollingTimer: Disposable? = null

    override fun attachView(baseView: TradeContract.TradeView) {
        view = baseView;
        model = TradeModelImpl()
    }

    override fun reload() {
        loadUserInfo()

        RxBus.observe("event_coin_change",
                "ev_ws_open_v2",
                "event_c2c_filter_change",
                "event_c2c_block_common_change")
                .subscribe(object : RxBus.EventCallback<String>(this@TradePresenterImpl) {
                    override fun onEvent(event: String?) {
                        when (event) {
                            "event_coin_change" -> loadUserInfo()
                            "ev_ws_open_v2" -> loadUserInfo()
                            "event_c2c_filter_change" -> loadUserInfo()
                            "event_c2c_block_common_change" -> loadUserInfo()
                        }
                    }
                })
    }

    fun loadUserInfo() {
        if (C2CTradeConfig.instance.hasAllPairs()) {
            startPolling()
        }
        model?.queryUserInfo {
            view?.showUserInfo(it)
        }
    }

    fun startPolling() {
        pollingTimer?.dispose()
        // interval(0, 5, SECONDS) fires immediately and then every five seconds, so ticks at 0, 5
        // and 10 s each send a fresh order query.
        pollingTimer = Observable.interval(0, 5, TimeUnit.SECONDS)
                .doOnError(PrintErrorConsumer)
                .subscribe { requestOrder() }
    }

    private fun requestOrder() {
        //请求订单
        val req = C2CTradingOrderReq()
        req.baseCurrency = C2CTradeConfig.instance.digitalBaseCurrency
        req.quoteCurrency = C2CTradeConfig.instance.legalQuoteCurrency
        req.side = if (orderType == C2CBuySellFragment.sellType) "sell" else "buy"
        req.userType = if (C2CTradeConfig.instance.isEventEnabled()) "blockTrade" else TradeFilter.best
        // With single select and no event, a selectedPriceNum of 500 gives max 500 and min 0;
        // otherwise it gives min 500 and max -1, and a value of 0 leaves max at the request's
        // default.
        if (!C2CTradeConfig.instance.isEventEnabled() && TradeFilter.singleSelect) {
            /**
             * 在没有开启专场和金额筛选状态为单选时，走这个逻辑
             */
            req.quoteMaxAmountPerOrder = TradeFilter.selectedPriceNum
            req.quoteMinAmountPerOrder = 0
        } else {
            req.quoteMinAmountPerOrder = TradeFilter.selectedPriceNum
            if (req.quoteMinAmountPerOrder > 0) {
                req.quoteMaxAmountPerOrder = -1
            }
        }
        req.paymentMethod = TradeFilter.payMethod
        model?.queryOrder(req) { view?.showOrder(it) }
    }

    override fun detachView() {
        // The timer is disposed first so no further poll fires while subscriptions are being
        // cancelled.
        pollingTimer?.dispose()

        model?.reload()
        SubHelper.unsubscribe(this)
    }

    override fun destroy() {
    }
}
