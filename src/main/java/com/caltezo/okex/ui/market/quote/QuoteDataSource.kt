/*
 * Supplies futures quote data over two channels. A repeating HTTP poll rebuilds a flat QuoteList
 * of name rows, contract tickers and index rows. Websocket subscriptions push single ticker, index
 * and delivery updates straight to listeners. Poll retries share one Handler and the pollTag,
 * ticker and index subscriptions are tagged with this instance, and delivery uses deliveryTag.
 * reload() clears the pending posts and cancels all three tags. QuoteList.updateTicker and
 * updateIndex patch existing rows in place from pushed updates.
 */
package com.caltezo.okex.ui.market.quote

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.os.Handler
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean.Ticker
import com.caltezo.biz.bean.futures.FutureTickerBean.TickerIndex
import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.common.ThrowableCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import java.util.ArrayList

class QuoteDataSource: QuoteContract.QuoteFavorView {

    /**
     * Milliseconds between the end of one poll, successful or failed, and the next request, so
     * each poll finishes and then waits 3000 ms.
     */
    val retryDelay: Long = 3000
    /**
     * Handler() binds to the looper of the thread that creates this object, so construction needs
     * a thread with a Looper, and every re-posted poll runs on that thread.
     */
    val handler = Handler()
    /**
     * Separate tag for delivery subscriptions; ticker and index subscriptions use this instance as
     * their tag instead.
     */
    private val deliveryTag = Any()
    /**
     * Tag for the HTTP poll and its list mapping, kept apart from the websocket subscriptions.
     */
    private val pollTag = Any()

    /**
     * Requests the futures ticker list once and re-posts itself after retryDelay on both success
     * and failure, so it keeps polling until reload() removes the pending post. The base argument
     * is only compared and handed on to the next call, never sent with the request.
     */
    fun loadFutureQuotes(base: String, listener: QuoteListener?) {
        // Cancels work registered under the poll tag before a new request, so repeated polls do
        // not stack up.
        SubHelper.cancel(pollTag)

        ServiceManager.getService(ApiService::class.java).getFuturesTicker4Quote()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>>(pollTag, "http") {
                    override fun onResponse(t: BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>): Boolean {
                        // build the quote list off the main thread, deliver it on the main thread
                        val sub = Observable.just("create")
                                .map(ListMapper(t))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    // A nonzero code is still mapped but not delivered, and
                                    // polling continues below.
                                    if (t.code == 0) {
                                        listener?.onQuotesLoaded(it, false)
                                    }
                                    // Example: base "BTC" schedules the next poll 3000 ms later,
                                    // while base "handle_over" makes this a one-shot load.
                                    if (base != "handle_over") {
                                        handler.postDelayed({ loadFutureQuotes(base, listener) }, retryDelay)
                                    }
                                }
                        // Registered under the poll tag so the next poll or reload() can cancel it.
                        SubHelper.add(pollTag, sub)
                        return true
                    }

                    // Failures are reported and then retried after the same delay, so a lasting
                    // outage calls onError about every three seconds.
                    override fun onFail(exception: HttpException): Boolean {
                        listener?.onError(exception)
                        if (base != "handle_over") {
                            handler.postDelayed({ loadFutureQuotes(base, listener) }, retryDelay)
                        }
                        return false
                    }

                })
    }

    /**
     * Tagged with this instance, so SubHelper.cancel(this) in reload() ends it. The name combines
     * symbol and contract type, for example "ws-BTC-1".
     */
    fun subscribeFutureTicker(symbol: String, contractType: Int, listener: TickerListener?) {
        WsSessionManager.createService(WsService2::class.java)
                .subFutureTicker(FuturesUtils.newWsBean("ticker", symbol, FuturesUtils.getWeekTypeName(contractType)))
                .subscribe(FutureTickerWsCallback(this, listener, symbol, contractType, this, "ws-$symbol-$contractType"))
    }

    /**
     * Also tagged with this instance and named "ws-<symbol>-index", for example "ws-BTC-index".
     */
    fun subscribeIndexTicker(symbol: String, listener: TickerListener?) {
        WsSessionManager.createService(WsService2::class.java)
                .subIndexTicker(WsBean("futures", "index_ticker", symbol, "usd", "0"))
                .subscribe(IndexTickerWsCallback(this, listener, symbol, this, "ws-$symbol-index"))
    }

    /**
     * Every delivery subscription shares deliveryTag and the fixed name "ws-delivery", so reload()
     * cancels all of them at once.
     */
    fun subscribeDelivery(symbol: String, listener: DeliveryListener?) {
        WsSessionManager.createService(WsService2::class.java)
                .subFutureDelivery(FuturesUtils.newWsBean("delivery", symbol))
                .subscribe(DeliveryWsCallback(this, listener, deliveryTag, "ws-delivery"))
    }

    override fun reload() {
        // A null token matches every pending post, so no scheduled poll can restart after the poll
        // tag is cancelled.
        handler.removeCallbacksAndMessages(null)
        SubHelper.cancel(pollTag)
        SubHelper.cancel(this)
        SubHelper.cancel(deliveryTag)
    }


    /**
     * loadFutureQuotes always passes finished as false, and onIndexLoaded is called by
     * TickerIndexCallback.
     */
    interface QuoteListener: ThrowableCallback {
        fun onQuotesLoaded(list: QuoteList, finished: Boolean)
        fun onIndexLoaded(symbol: String, tickerIndex: TickerIndex)
    }

    interface TickerListener: ThrowableCallback {
        fun onTicker(ticker: Ticker)
        fun onIndex(tickerIndex: TickerIndex)
    }

    interface DeliveryListener: ThrowableCallback {
        fun onDelivery(resp: DelideliveryWsResp)
    }

    /**
     * For each underlying, the list holds a name row followed by its non-null this_week,
     * next_week, quarter tickers and then its index, in that order.
     */
    class QuoteList() {

        val items = ArrayList<QuoteItem>()

        constructor(list: ArrayList<FutureTickerBean.FutureTicker4Quote>): this() {
            populate(list)
        }

        /**
         * Appends to items rather than replacing them. Example: "BTC" with only this_week and
         * index set adds three rows: the name, the ticker and the index.
         */
        fun populate(list: ArrayList<FutureTickerBean.FutureTicker4Quote>) {
            for (ticker in list) {
                items.add(QuoteItem(ticker.name))
                if (ticker.value.this_week != null) {
                    items.add(QuoteItem(ticker.name, ticker.value.this_week))
                }
                if (ticker.value.next_week != null) {
                    items.add(QuoteItem(ticker.name, ticker.value.next_week))
                }
                if (ticker.value.quarter != null) {
                    items.add(QuoteItem(ticker.name, ticker.value.quarter))
                }
                if (ticker.value.index != null) {
                    items.add(QuoteItem(ticker.name, ticker.value.index))
                }
            }
        }

        /**
         * Scans ticker rows only and replaces the first one with a matching contractId, returning
         * false when no row matches.
         */
        fun updateTicker(ticker: Ticker): Boolean {
            for (item in items) {
                if (item.type != QuoteItem.getTickerTypeId()) {
                    continue
                }
                // The cast relies on ticker rows coming from the Ticker constructor, which stores
                // a Ticker in value.
                val itemTicker = item.value as Ticker
                if (itemTicker.contractId == ticker.contractId) {
                    item.value = ticker
                    return true
                }
            }
            return false
        }

        fun updateIndex(symbol: String, index: TickerIndex): Boolean {
            for (item in items) {
                // The name comparison ignores case, so "btc" updates the index row named "BTC";
                // only the first match changes.
                if (item.type == QuoteItem.getIndexTypeId() && symbol.equals(item.name, true)) {
                    item.value = index
                    return true
                }
            }
            return false
        }
    }

    /**
     * One row of QuoteList. Its type records which constructor built it, and so whether value is
     * null (name row), a Ticker or a TickerIndex.
     */
    class QuoteItem {
        companion object {
            private val TYPE_NAME: Int = 0
            private var TYPE_TICKER: Int = 1
            private var TYPE_INDEX: Int = 2

            fun getNameTypeId(): Int {
                return TYPE_NAME
            }

            fun getTickerTypeId(): Int {
                return TYPE_TICKER
            }

            fun getIndexTypeId(): Int {
                return TYPE_INDEX
            }
        }

        var name = ""
            private set
        /**
         * Holds -1 until a constructor assigns 0, 1 or 2.
         */
        var type = -1
        var value: Any? = null

        constructor(name: String) {
            this.type = getNameTypeId()
            this.name = name
        }

        constructor(name: String, value: Ticker) {
            this.type = getTickerTypeId()
            this.name = name
            this.value = value
        }

        constructor(name: String, value: TickerIndex) {
            this.type = getIndexTypeId()
            this.name = name
            this.value = value
        }
    }
}
