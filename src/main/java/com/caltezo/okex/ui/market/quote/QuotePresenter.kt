/*
 * Drives the quote screen by loading futures quotes through futureWs and spot tickers through
 * spotWs. It stores each result in the shared TickerCatch instance and pushes updates to the
 * attached view. loadFavorites builds placeholder rows on an io thread, then blocks on lock while
 * both caches are empty. Only listeners started by loadFutureQuotes or loadAllTickersOnce call
 * notifyAll, so one of those loads must run for that wait to end. Most callbacks reach the view
 * null-safely, but loadFavorites uses view!!, so attachView must come first.
 */
package com.caltezo.okex.ui.market.quote

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable

/**
 * Feeds the quote view from the futures source (futureWs) and the spot source (spotWs), sharing
 * loaded data through TickerCatch.getOrCreateInstance().
 */
class QuotePresenter : QuoteContract.QuotePresenter {
    /**
     * Holds the list's sort state: mode picks a column from the sort constants, and enabled picks
     * the direction, with true equal to sortDesc.
     */
    class QuoteConfig {
        companion object {
            val flagOff = false
            val flagOn = true
            val stateOne = 1
            val stateTwo = 2
            val stateThree = 3
            val stateFour = 4
            val stateFive = 5

            // The quote screen's sort column (mode) and direction (enabled).
            val sortNone = stateOne
            val sortName = stateTwo
            val sortVolume = stateThree
            val sortLast = stateFour
            val sortChange = stateFive
            val sortAsc = flagOff
            val sortDesc = flagOn
        }

        /**
         * Defaults are sortNone (stateOne) and sortDesc (flagOn).
         */
        var mode = stateOne
        var enabled = flagOn
    }

    private var subscription: io.reactivex.disposables.Disposable? = null

    /**
     * Set only by attachView; FutureTickerCallback and TickerMapCallback read it through the
     * presenter to reach the screen.
     */
    var view: QuoteContract.QuoteView? = null
        private set

    /**
     * Monitor for the loadFavorites task, which waits here until a callback started in
     * loadFutureQuotes or loadAllTickersOnce calls notifyAll.
     */
    private val lock = Object()

    /**
     * Loads futures quotes with an empty tag and caches them as TickerCatch's tickerStore. It
     * opens live subscriptions only when index data is available. Success and error both call
     * notifyAll, so a loadFavorites task waiting on lock resumes either way.
     */
    override fun loadFutureQuotes() {
        futureWs.loadFutureQuotes("", object : QuoteDataSource.QuoteListener {
            override fun onQuotesLoaded(list: QuoteDataSource.QuoteList, indexAvailable: Boolean) {
                TickerCatch.getOrCreateInstance().tickerStore = list
                view?.showSpotLoading(true)
                if (indexAvailable) {
                    subscribeFutureTickers(list)
                }
                // notifyAll must run while holding the monitor; calling it outside
                // synchronized(lock) throws IllegalMonitorStateException.
                synchronized(lock) {
                    lock.notifyAll()
                }
            }

            override fun onIndexLoaded(base: String, resp: FutureTickerBean.TickerIndex) {
            }

            override fun onError(e: Throwable) {
                synchronized(lock) {
                    lock.notifyAll()
                }
            }
        })
    }

    /**
     * Set by setQuoteType and kept apart from config.mode.
     */
    private var mode = 0

    override fun setQuoteType(type: Int) {
        mode = type
    }

    /**
     * Starts a futures load and a spot load at once, both tagged "handle_over", each filling its
     * half of TickerCatch. Each success notifies only when the other half is already non-empty, so
     * a waiter wakes once both have arrived. If one result is empty, the other's success does not
     * notify, and only an error does. Errors notify unconditionally.
     */
    override fun loadAllTickersOnce() {
        futureWs.loadFutureQuotes("handle_over", object : QuoteDataSource.QuoteListener {
            override fun onQuotesLoaded(list: QuoteDataSource.QuoteList, indexAvailable: Boolean) {
                TickerCatch.getOrCreateInstance().tickerStore = list
                if (indexAvailable) {
                    subscribeFutureTickers(list)
                }
                synchronized(lock) {
                    try {
                        // Reads the spot half; an exception thrown while checking is swallowed and
                        // no notify happens.
                        if (TickerCatch.getOrCreateInstance().tickers.size > 0) {
                            lock.notifyAll()
                        }
                    } catch (ignored: Exception) {

                    }
                }
            }

            override fun onIndexLoaded(base: String, resp: FutureTickerBean.TickerIndex) {
            }

            override fun onError(e: Throwable) {
                synchronized(lock) {
                    try {
                        lock.notifyAll()
                    } catch (ignored: Exception) {

                    }
                }
            }
        })
        // A spot ticker result continues on the Rx chain below before it is cached.
        spotWs.loadTickers("handle_over", object : TickerPresenter.TickerCallback {
            override fun onError(e: Throwable) {
                synchronized(lock) {
                    try {
                        lock.notifyAll()
                    } catch (ignored: Exception) {

                    }
                }
            }

            override fun onTickers(resp: TickerBean.Resp, first: Boolean) {
                // TickerIndexer numbers the rows and updates exchange rates on an io thread; the
                // cache write and notify run on the main thread. Here this is the anonymous
                // callback, so the disposable is added under the callback as its key.
                SubHelper.add(this, Observable.just(resp).map(TickerIndexer).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
                    // The cast stores the Resp object itself as the cached ticker list; it
                    // succeeds only if Resp is an ArrayList of DataBean.
                    TickerCatch.getOrCreateInstance().tickers = resp as ArrayList<TickerBean.Resp.DataBean>
                    synchronized(lock) {
                        try {
                            // Notifies only once futures items are cached too, matching the
                            // futures branch above.
                            if (TickerCatch.getOrCreateInstance().tickerStore.items.size > 0) {
                                lock.notifyAll()
                            }
                        } catch (ignored: Exception) {

                        }
                    }
                }))
            }
        })
    }

    override fun loadSearchList() {
        // Same path as loadRecommended: the recommended list goes straight to showSearchList.
        spotWs.loadRecommended { view?.showSearchList(it) }
    }

    override fun onDestroy() {
        subscription?.dispose()
    }

    /**
     * Reset through reload in detachView.
     */
    val futureWs = QuoteDataSource()

    val spotWs = TickerPresenter()


    /**
     * Replaceable as a whole, since it is a var.
     */
    var config = QuoteConfig()

    /** The picks shown while the favourites are empty, through the search list. */
    fun loadRecommended() {
        spotWs.loadRecommended { view?.showSearchList(it) }
    }

    /**
     * Drops whatever SubHelper holds under the spotWs key.
     */
    fun stopRecommended() {
        SubHelper.unsubscribe(spotWs)
    }

    /**
     * TickerMapCallback receives the results and shows one currency group as the spot list.
     */
    override fun subscribeTicker(type: Int, nativeCurrency: String) {
        spotWs.loadIntlTickers(type, nativeCurrency, TickerMapCallback(this))
    }

    /**
     * Streams spot tickers for base. Each push is indexed by TickerIndexerB on an io thread, then
     * cached and shown through showCoinPairs together with the first flag. Unlike
     * loadAllTickersOnce, it never notifies lock.
     */
    override fun subscribeSpotTicker(base: String) {
        spotWs.loadTickers(base, object : TickerPresenter.TickerCallback {
            override fun onError(e: Throwable) {

            }

            override fun onTickers(resp: TickerBean.Resp, first: Boolean) {
                SubHelper.add(this, Observable.just(resp).map(TickerIndexerB).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
                    TickerCatch.getOrCreateInstance().tickers = resp as ArrayList<TickerBean.Resp.DataBean>
                    view?.showCoinPairs(true, first)
                }))
            }
        })
    }

    /**
     * Errors from the delivery stream are ignored.
     */
    override fun subscribeDelivery(base: String) {
        futureWs.subscribeDelivery(base, object : QuoteDataSource.DeliveryListener {
            override fun onError(e: Throwable) {

            }

            // Each delivery event reloads the futures quotes through loadFutureQuotes.
            override fun onDelivery(resp: DelideliveryWsResp) {
                loadFutureQuotes()
            }

        })
    }

    override fun reload() {

    }

    override fun attachView(baseView: QuoteContract.QuoteView) {
        view = baseView
    }

    /**
     * Disposes, resets both sources and clears presenter-keyed SubHelper entries. view is not
     * cleared, so callbacks that still arrive can reach the screen.
     */
    override fun detachView() {
        subscription?.dispose()
        futureWs.reload()
        spotWs.reload()
        // Clears entries registered under this presenter, including the favourites chain from
        // loadFavorites.
        SubHelper.clear(this)
    }

    override fun destroy() {

    }

    /**
     * Opens one single-ticker subscription per symbol, so an empty list opens none and a repeated
     * symbol opens one each time. Updates go to showSpotTicker; errors are dropped.
     */
    fun subscribeSymbols(symbolList: List<String>) {
        for (symbol in symbolList) {
            spotWs.subscribeSingleTicker(symbol, object : TickerPresenter.SingleTickerListener {
                override fun onSingleTicker(resp: TickerBean.Resp.DataBean) {
                    view?.showSpotTicker(resp)
                }

                override fun onError(e: Throwable) {

                }

            })
        }
    }

    /**
     * Subscribes ticker-type items to ticker pushes and index-type items to index pushes, and
     * skips any other type. Keys are "f_usd_" plus the lower-cased name, so an item named BTC uses
     * f_usd_btc.
     */
    private fun subscribeFutureTickers(quotes: QuoteDataSource.QuoteList) {
        for (item in quotes.items) {
            when {
                item.type == QuoteDataSource.QuoteItem.getTickerTypeId() -> {
                    // A ticker-type item must carry a FutureTickerBean.Ticker; its contractType
                    // selects the contract stream.
                    val ticker = item.value as FutureTickerBean.Ticker
                    val key = "f_usd_" + item.name.lowercase()
                    futureWs.subscribeFutureTicker(key, ticker.contractType, object : QuoteDataSource.TickerListener {
                        override fun onIndex(resp: FutureTickerBean.TickerIndex) {

                        }

                        override fun onTicker(resp: FutureTickerBean.Ticker) {
                            view?.showFutureTicker(resp)
                        }

                        override fun onError(e: Throwable) {

                        }

                    })
                }

                item.type == QuoteDataSource.QuoteItem.getIndexTypeId() -> {
                    val key = "f_usd_" + item.name.lowercase()
                    // The same key reaches showIndexTicker as base.
                    futureWs.subscribeIndexTicker(key, FutureTickerCallback(key, this))
                }
            }
        }
    }

    /**
     * Asks FavoriteManager for favourites, and clears the view when it gets null or nothing
     * optional. Otherwise it builds rows in order: top entries first (spot as type 2, futures as
     * type 3), then spot favourites as type 0 and futures as type 1. After the io-thread wait, it
     * shows the list on the main thread and reloads futures quotes and spot tickers.
     */
    override fun loadFavorites() {
        FavoriteManager.loadFavorites {
            if (it == null || !it.hasOptional()) {
                // no favorites to show
                view!!.clearAll()
                return@loadFavorites
            }
            //加载自选
            val list = ArrayList<QuoteFavorBean>()

            // just("create") only carries the work onto an io thread; its value is ignored.
            val disposable = Observable.just("create").map(Function<String, Unit> { _ ->
                for (top in it.mFavoriteTopList) {
                    when (top.type) {
                        0 -> buildSpotFavorite(top.spot, list, 2)
                        // A type-1 top entry must hold a future contract and a type-0 entry a spot
                        // pair, or the !! fails; any other type is skipped.
                        1 -> buildFutureFavorite(top.future!!, list, 3)
                        else -> {
                        }
                    }
                }
                for (item in it.mFavoriteSpotList) {
                    buildSpotFavorite(item, list, 0)
                }
                for (contract in it.mFavoriteFutureList) {
                    buildFutureFavorite(contract, list, 1)
                }

                // block until ticker data has arrived
                synchronized(lock) {
                    // Waits only while both caches are empty and skips the wait if either holds
                    // data. An exception from wait, such as an interrupt, is swallowed and the
                    // task goes on.
                    if (TickerCatch.getOrCreateInstance().tickerStore.items.size == 0 && TickerCatch.getOrCreateInstance().tickers.size == 0) {
                        try { lock.wait() } catch (ignored: Exception) { }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Unit> {
                        // view!! throws if no view is attached.
                        view!!.showFavorList(list)
                        // This load writes tickerStore and flags futures loading but does not
                        // notify lock.
                        futureWs.loadFutureQuotes("", object : QuoteDataSource.QuoteListener {
                            override fun onIndexLoaded(base: String, resp: FutureTickerBean.TickerIndex) {
                            }

                            override fun onQuotesLoaded(list: QuoteDataSource.QuoteList, indexAvailable: Boolean) {
                                TickerCatch.getOrCreateInstance().tickerStore = list
                                view!!.showFutureLoading(true)
                            }

                            override fun onError(e: Throwable) {
                            }

                        })
                        spotWs.loadTickers("", object : TickerPresenter.TickerCallback {
                            override fun onTickers(resp: TickerBean.Resp, first: Boolean) {
                                // TickerIndexerC indexes on an io thread; the disposable is keyed
                                // by this anonymous callback.
                                SubHelper.add(this, Observable.just(resp).map(TickerIndexerC).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
                                    TickerCatch.getOrCreateInstance().tickers = resp as ArrayList<TickerBean.Resp.DataBean>
                                    view!!.showSpotLoading(true)
                                }))
                            }

                            override fun onError(e: Throwable) {
                            }
                        })
                    })
            SubHelper.add(this, disposable)
        }
    }

    /**
     * Appends a futures row whose ticker holds only the contract's type and symbol, labelled with
     * ContractSelector's display name for contract.id and marked ticker-type.
     */
    private fun buildFutureFavorite(contract: Contract, list: ArrayList<QuoteFavorBean>, type: Int) {
        val bean = QuoteFavorBean()
        bean.type = type//合约1
        val ticker = FutureTickerBean.Ticker()
        ticker.contractType = contract.type
        ticker.symbol = contract.symbol
        val displayName = ContractSelector.getInstance().getContractDisplayName(contract.id)
        bean.futureData = QuoteDataSource.QuoteItem(displayName, ticker)
        bean.futureData!!.type = QuoteDataSource.QuoteItem.getTickerTypeId()
        list.add(bean)
    }

    /**
     * Appends a spot row with placeholder values: volume and last "0.0", and change "+0%". item
     * must be non-null.
     */
    private fun buildSpotFavorite(item: CoinPairsBean.CoinPairsItem?, list: ArrayList<QuoteFavorBean>, type: Int) {
        val bean = QuoteFavorBean()
        bean.type = type//现货0
        val ticker = TickerBean.Resp.DataBean()
        ticker.symbol = item!!.symbol
        ticker.volume = "0.0"
        ticker.last = "0.0"
        ticker.changePercentage = "+0%"
        bean.spotData = ticker
        list.add(bean)
    }

}
