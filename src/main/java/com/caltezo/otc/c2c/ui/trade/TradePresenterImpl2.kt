/*
 * Presents the user's trading orders: attachView creates a fresh TradeModelImpl2 whose loading,
 * hide and error signals are forwarded to the attached view. reload shows the order-accepting
 * switch and, once all pairs are loaded, polls the order list every 5 seconds, restarting the poll
 * on websocket open or coin change. Cancelling an order reloads the list and posts an event that
 * TradeListPresenterImpl uses to refresh its trading order count. detachView stops the timer,
 * calls the model's reload and drops bus subscriptions.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TradePresenterImpl2 : TradeOrderContract.TradeOrderPresenter {
    var view: TradeOrderContract.TradeOrderView? = null
    var model: TradeOrderContract.TradeOrderModel? = null

    private val loadingCallback = object : ViewInitializer {
        override fun showLoading() {
            view?.showLoading()
        }

        override fun hideLoading() {
            view?.hideLoading()
        }

        override fun showError() {
            view?.showError()
        }
    }

    private var timerDisposable: Disposable? = null

    override fun attachView(baseView: TradeOrderContract.TradeOrderView) {
        view = baseView
        // Every attach replaces the model, while the same forwarding loadingCallback is reused.
        model = TradeModelImpl2(loadingCallback)
    }

    override fun destroy() {
    }

    override fun reload() {
        loadUserInfo()
        startPollingIfLoggedIn()
        RxBus.observe("event_coin_change", "ev_ws_open_v2")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(event: String?) {
                        when (event) {
                            "ev_ws_open_v2" -> startPollingIfLoggedIn()
                            "event_coin_change" ->
                                if (C2CTradeConfig.hasAllPairs()) {
                                    startPollingIfLoggedIn()
                                }
                        }
                    }
                })
    }

    /**
     * Polling starts only once C2CTradeConfig reports all pairs loaded.
     */
    fun startPollingIfLoggedIn() {
        if (C2CTradeConfig.hasAllPairs()) {
            startPolling()
        }
    }

    private fun loadUserInfo() {
        model?.queryUser {
            // A "start" state marks order accepting as on, matching the strings sent by
            // sendAcceptStatus.
            view?.showAccepting("start" == it.acceptState)
        }
    }

    private inner class RefreshOnResultCallback(private val presenter: TradePresenterImpl2) : Function1<BaseResp<Void>, Unit> {
        override fun invoke(resp: BaseResp<Void>) {
            when (resp.code) {
                0 -> presenter.loadOrderList()
                else -> resp.msg.showToastText()
            }
        }
    }

    override fun switchAccepting(isOpen: Boolean) {
        // Both the request and the shown state use !isOpen: passing true sends "stop" and, on code
        // 0, shows accepting off before reloading the list; any other code only toasts the
        // message.
        model?.sendAcceptStatus(!isOpen) {
            when (it.code) {
                0 -> {
                    view?.showAccepting(!isOpen)
                    loadOrderList()
                }
                else -> {
                    it.msg.showToastText()
                }
            }
        }
    }


    fun startPolling() {
        // Disposing the old timer first keeps repeated starts from polling in parallel; the first
        // reload runs at once, then every 5 seconds.
        timerDisposable?.dispose()
        // Reloads the order list every 5 seconds
        timerDisposable = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                .doOnError(TimerErrorConsumer)
                .subscribe {
                    loadOrderList()
                }
    }

    private object TimerErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable?) {
            e?.printStackTrace()
        }
    }


    private fun loadOrderList() {
        model?.queryOrders {
            view?.showOrders(it)
        }
    }


    override fun cancelOrder(data: C2CTradeOrderDetail) {
        // The order's publicId is sent as the ad id; only a true result reloads the list and
        // notifies other screens.
        model?.cancelOrder(data.publicId) {
            if (it) {
                loadOrderList()
                RxBus.post("event_c2c_trade_order_cancel")
            }
        }
    }

    override fun detachView() {
        timerDisposable?.dispose()
        model?.reload()
        SubHelper.unsubscribe(this)
    }
}
