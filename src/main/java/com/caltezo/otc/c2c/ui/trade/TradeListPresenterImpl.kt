/*
 * Drives a trade screen's header: the selected coin, its index ticker, the balance and the new and
 * trading order counts, and it attaches the chat manager to the host activity once chat login is
 * online. attachView must run first, because every later callback reads the stored view and, when
 * logged in, casts it to an android.app.Fragment. reload loads tickers, starts a 5-second poll and
 * subscribes to bus events that repeat that work; detachView tears all of it down.
 */
package com.caltezo.otc.c2c.ui.trade

import android.app.Fragment
import android.util.Log
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.im.manager.ImManager
import com.caltezo.otc.c2c.common.C2CCoinCache
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.manager.IndexTickerManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.Locale
import java.util.concurrent.TimeUnit

class TradeListPresenterImpl : IMAccountManager.LoginStatusListener, UserBalanceContract.UserBalancePresenter {

    /**
     * Only the Online status acts, and the view must already be attached and be a Fragment, or the
     * cast throws.
     */
    override fun onLoginStatusChanged(loginStatus: IMAccountManager.LoginStatus) {
        if (loginStatus == IMAccountManager.LoginStatus.Online) {
            ImManager.getInstance().attachActivity((view as Fragment).activity)
        }
    }

    override fun attachView(baseView: UserBalanceContract.UserBalanceView) {
        view = baseView
        if (IMAccountManager.isLoggedIn()) {
            Log.d(ImManager.TAG, "OK账号登陆态：${AccountManager.getInstance().isLoggedIn}")
            Log.d(ImManager.TAG, "获取推送token")
            ImManager.getInstance().attachActivity((view as Fragment).activity)
        }

    }

    override fun destroy() {

    }

    override fun reload() {
        loadTickers()
        refresh()
        // Applying the current status before adding the listener covers the case where chat is
        // already online and no change event will arrive.
        onLoginStatusChanged(IMAccountManager.queryLoginStatus())
        IMAccountManager.addListener(this)
        IMAccountManager.login()

        // A websocket open, or a coin change once pairs are loaded, reloads the ticker and
        // restarts polling; an order cancel posted by TradePresenterImpl2 refreshes only the
        // trading order count.
        RxBus.observe("event_coin_change", "ev_ws_open_v2", "event_c2c_trade_order_cancel")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(event: String?) {
                        when (event) {
                            "ev_ws_open_v2" -> {
                                loadTickers()
                                refresh()
                            }
                            "event_coin_change" ->
                                if (C2CTradeConfig.hasAllPairs()) {
                                    view?.showCoin(C2CTradeConfig.eventCoin)
                                    loadTickers()
                                    refresh()
                                }

                            "event_c2c_trade_order_cancel" -> loadTradingOrderCount()
                        }
                    }
                })
    }

    var timerDisposable: Disposable? = null

    fun loadTickers() {
        if (C2CTradeConfig.hasAllPairs()) {
            view?.showCoin(C2CTradeConfig.eventCoin)
            val currency = C2CTradeConfig.eventCoin.digital!!.baseCurrency!!
            // The base currency is lowercased with the default locale before the request; the
            // double-bang asserts throw if the selected coin has no digital part or base currency.
            IndexTickerManager.fetchIndexTicker(currency.lowercase(Locale.getDefault()), {
                view?.showTicker(it)
            }, IndexTickerManager.tag)
        } else {
            // Coin list is not loaded yet; load it and try again
            C2CCoinCache.loadCoinList {
                loadTickers()
            }
        }
    }

    override fun refresh() {
        // The filter-change event is posted even before pairs load; only polling waits for them.
        RxBus.post("event_c2c_filter_change")
        if (C2CTradeConfig.hasAllPairs()) {
            startRefreshTimer()
        }
    }

    private object TimerErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable?) {
            e?.printStackTrace()
        }
    }


    fun startRefreshTimer() {
        // Disposing the previous subscription keeps repeated refresh calls from stacking timers.
        // The first tick is immediate, then one every 5 seconds, and interval emits on RxJava's
        // computation scheduler, so the loads start off the main thread.
        timerDisposable?.dispose()
        // Reloads balance and order counts every 5 seconds
        timerDisposable = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                .doOnError(TimerErrorConsumer)
                .subscribe {
                    loadBalance()
                    loadNewCount()
                    loadTradingOrderCount()
                }
    }


    val mModel: UserBalanceContract.UserBalanceModel by lazy { UserBalanceModelImpl() }


    private fun loadNewCount() {
        // A logged-out user gets 0 without any request.
        if (AccountManager.getInstance().isLoggedIn) {
            mModel?.queryAdCount("new") {
                view?.showNewOrderCount(it)
            }
        } else {
            view?.showNewOrderCount(0)
        }
    }

    private fun loadTradingOrderCount() {
        if (AccountManager.getInstance().isLoggedIn) {
            mModel?.queryTradingOrderCount() {
                view?.showTradingOrderCount(it)
            }
        } else {
            view?.showTradingOrderCount(0)
        }
    }

    private fun loadBalance() {
        // Unlike the counts, the balance is queried whether or not the account is logged in.
        val currency = C2CTradeConfig.digitalBaseCurrency
        mModel?.queryBalance(currency) {
            view?.showBalance(currency, it)
        }
    }


    override fun detachView() {
        timerDisposable?.dispose()
        mModel.reload()
        IndexTickerManager.reset(IndexTickerManager.tag)
        SubHelper.unsubscribe(this)
        IMAccountManager.removeListener(this)
    }


    var view: UserBalanceContract.UserBalanceView? = null

}
