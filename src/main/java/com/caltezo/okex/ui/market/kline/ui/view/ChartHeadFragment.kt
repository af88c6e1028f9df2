/*
 * Shows the header of a K-line chart (last price, change, change percent, and in portrait also
 * high, low, volume, a converted secondary price and a mark price) for spot pairs, delivery
 * futures, futures and coin indexes, and perpetual swaps. The host supplies coinPair and contract
 * through the setters, and initViews derives chartType from them. onStart calls refreshPolling,
 * which starts a 3-second HTTP poll for that type. Each successful poll checks the matching
 * websocket. If it is open, the poll is disposed and a websocket ticker subscription takes over.
 * Otherwise a delayed message to FragmentHandler starts that subscription three seconds later.
 * Every route ends in showSpotInfo or one of the apply*Ticker methods, which write into the bound
 * views. An "ev_ws_open_v2" event restarts the poll, and onStop disposes the poll, clears pending
 * messages and drops the tagged subscriptions.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import com.caltezo.biz.net.common.WsSessionManager
import android.annotation.SuppressLint
import android.app.Fragment
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.swap.FuturesMarkPrice
import com.caltezo.biz.common.CoinIndexManager
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCeiling
import com.caltezo.core.ktx.formatRoundHalfUp
import com.caltezo.core.ktx.formatRounded
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.net.ws.v3.WsSwapArgs
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.core.util.GlobalFormat
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.okex.coin.formatPair
import com.caltezo.okex.swap.manager.FuturesCoinManager as SwapCoinManager
import com.caltezo.okex.swap.manager.buildWsArgs
import com.caltezo.okex.ui.futures.trade.FuturesTradeApi
import com.caltezo.okex.ui.futures.trade.OpenOrderContract
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.ContractTitles
import com.caltezo.okex.ui.market.kline.util.OnChangeListener
import com.caltezo.okex.ui.market.kline.util.PairTypeUtils
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 支持现货和合约行情
 */
class ChartHeadFragment : BaseFragment(), OnChangeListener {
    /**
     * Must be set through setCoinPair before initViews runs, because chartType is derived from it
     * only once, there.
     */
    private var coinPair: CoinPairsBean.CoinPairsItem? = null
    /**
     * Read with !! on the futures, index and swap paths, so for chart types 2 to 5 it must be
     * non-null by the time those paths run.
     */
    private var contract: Contract? = null
    // 1: 现货, 2: 交割合约, 3: 合约指数, 4: 币种指数, 5: 永续合约
    private var chartType: Int? = null
    /**
     * Bound only in landscape; in portrait it stays null and every ?. write to it does nothing.
     */
    private var nameView: TextView? = null // 横屏时显示现货/合约名字
    /**
     * Portrait only: the price converted into the other currency, or hidden for coin indexes.
     */
    var secondaryPriceView: TextView? = null
        private set
    private var symbolView: TextView? = null
    private var highView: TextView? = null
    private var volumeView: TextView? = null
    private var lowView: TextView? = null
    /**
     * Portrait only: written by the mark-price callbacks and by applyFuturesTicker when the ticker
     * carries a positive mark price.
     */
    var symbolPriceView: TextView? = null // 标记价格
        private set
    private var volumeIdView: TextView? = null
    /**
     * Created only when onStart runs in portrait with chart type 2; onStop calls reload on it.
     */
    private var futuresTrader: OpenOrderContract.Model? = null

    /**
     * Delayed KLINE_* messages from the poll callbacks land here and start the websocket
     * subscription; onStop removes all pending messages.
     */
    var handler: Handler = FragmentHandler(this)
        private set

    /**
     * Decided once in onCreateView from the activity's requested orientation; it selects the
     * layout, the views initViews binds, and which branch onStart takes.
     */
    private var isLandscape = false
    /**
     * The running 3-second poll. It is disposed before a new poll starts, when the websocket takes
     * over, and in onStop, so at most one poll is reachable through it.
     */
    private var disposable: Disposable? = null


    /**
     * The portrait layout id; onCreateView below picks the inflated layout itself by orientation.
     */
    override fun getLayoutId(): Int = R.layout.fragment_chart_head

    /**
     * In landscape the host is cast to ChartActivity and this fragment is registered as its K-line
     * callback, so onChanged receives theme switches; the cast requires a ChartActivity host in
     * that orientation.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View?
        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isLandscape = true
            (activity as ChartActivity).setKLineCallback(this)
            view  = inflater?.inflate(R.layout.fragment_chart_head_landscape, container, false)
        } else {
            isLandscape = false
            view  = inflater?.inflate(R.layout.fragment_chart_head, container, false)
        }
        return view
    }

    /**
     * Landscape binds only the name view, while portrait binds the seven detail views; the four
     * main price views are bound separately through bindView.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        chartType = PairTypeUtils.getPairType(coinPair, contract)
        if (isLandscape) {
            nameView = view.findViewById<View>(R.id.chart_head_name) as TextView?
            val theme = SPUtils.getBoolean("chart_theme", true)
            if (theme) {
                nameView?.setTextColor(ContextCompat.getColor(activity, R.color.white))
            } else {
                nameView?.setTextColor(ContextCompat.getColor(activity, R.color.black_1e))
            }
        } else {
            volumeIdView = view.findViewById<View>(R.id.chart_head_price_volume_id) as TextView?
            secondaryPriceView = view.findViewById<View>(R.id.chart_head_price_secondary) as TextView?
            symbolView = view.findViewById<View>(R.id.chart_head_price_symbol_id) as TextView?
            highView = view.findViewById<View>(R.id.chart_head_price_high) as TextView?
            volumeView = view.findViewById<View>(R.id.chart_head_price_volume) as TextView?
            lowView = view.findViewById<View>(R.id.chart_head_price_low) as TextView?
            symbolPriceView = view.findViewById<View>(R.id.chart_head_price_symbol) as TextView?
        }
    }

    override fun onStart() {
        super.onStart()
        // Disposes any poll left from an earlier start before refreshPolling assigns a new one;
        // without this, a second interval would keep running and become unreachable.
        disposable?.dispose()

        if (!isLandscape) {
            when (chartType) {
                2 -> {
                    symbolView?.visibility = View.INVISIBLE
                    symbolPriceView?.visibility = View.INVISIBLE
                    futuresTrader = FuturesTradeApi()
                    // Mark prices of zero or below are ignored. Otherwise the value is multiplied
                    // by the user USD/CNY rate and rounded to priceDigit, e.g. 100 at a rate of 7
                    // shows 700.
                    futuresTrader!!.subscribeMarkPrice(contract!!.productId) { markPrice ->
                        if (markPrice > 0) {
                            symbolPriceView?.text = formatRounded(FuturesViewConfig.getInstance().priceDigit, UserExchangeRate.getUsdCnyRate() * markPrice)
                        }
                    }
                }
                // Index chart types have no volume, so both the volume value and its label are
                // hidden.
                3, 4 -> {
                    volumeView?.visibility = View.INVISIBLE
                    volumeIdView?.visibility = View.INVISIBLE
                }
                // Perpetual swaps show the mark price views and subscribe to the mark-price
                // channel.
                5 -> {
                    symbolView?.visibility = View.VISIBLE
                    symbolPriceView?.visibility = View.VISIBLE
                    subscribeMarkPrice()
                }
            }
        } else {
            // Landscape only sets the title; the index types pass their own type number to choose
            // the coin title. A null or other chartType leaves the name empty.
            when (chartType) {
                1 -> nameView?.text = formatPair(coinPair!!)
                2 -> nameView?.text = ContractTitles.getContractTitle(activity, contract)
                3 -> nameView?.text = ContractTitles.getCoinTitle(activity, contract, 3)
                4 -> nameView?.text = ContractTitles.getCoinTitle(activity, contract, 4)
                5 -> nameView?.text = ContractTitles.getContractTitle(activity, contract)
            }
        }
        // Starts the poll for this chart type; a null or unknown chartType starts nothing.
        refreshPolling()
        // When the v2 socket reports it is open, the poll restarts, so the next successful
        // response sees the open socket and switches to the websocket. Swap charts also
        // resubscribe to the mark price.
        RxBus.toFlowable("ev_ws_open_v2").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(wsOpen: String?) {
                // Same as in onStart: the old poll is dropped before refreshPolling replaces it.
                disposable?.dispose()
                refreshPolling()
                if (chartType == 5) subscribeMarkPrice()
            }
        })

    }

    /**
     * Turns message codes into ticker subscriptions. The fragment is held weakly, so pending
     * delayed messages do not keep it alive, and messages arriving after it is collected are
     * ignored. The constructor requires a ChartHeadFragment.
     */
    private class FragmentHandler(fragment: Fragment) : Handler() {

        /**
         * These are message codes, not chartType values: KLINE_INDEX serves chart types 3 and 4,
         * and KLINE_SWAP (4) serves chart type 5.
         */
        companion object {
            const val KLINE_SPOT = 1
            const val KLINE_FUTURE = 2
            const val KLINE_INDEX = 3
            const val KLINE_SWAP = 4
        }

        private val fragmentRef = WeakReference<ChartHeadFragment>(fragment as ChartHeadFragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                when (msg.what) {
                    KLINE_SPOT -> fragment.subscribeSpotTicker()
                    KLINE_FUTURE -> fragment.subscribeFuturesTicker()
                    KLINE_INDEX -> fragment.subscribeIndexTicker()
                    KLINE_SWAP -> fragment.subscribeSwapTicker()
                }
            }
        }
    }

    /**
     * Reached only through the landscape registration in onCreateView, since nameView is null in
     * portrait; night gives white text and day gives the dark colour.
     */
    override fun onChanged(isNight: Boolean) {
        if (isNight) nameView?.setTextColor(ContextCompat.getColor(activity, R.color.white))
        else nameView?.setTextColor(ContextCompat.getColor(activity, R.color.black_1e))
    }


    /**
     * Part of the setup the host performs before initViews; later calls do not change chartType.
     */
    fun setCoinPair(coinPair: CoinPairsBean.CoinPairsItem?) {
        this.coinPair = coinPair
    }

    fun getCoinPair(): CoinPairsBean.CoinPairsItem? {
        return coinPair
    }

    /**
     * Same rule as setCoinPair: a contract set after initViews does not change chartType.
     */
    fun setContract(contract: Contract?) {
        this.contract = contract
    }

    fun getContract(): Contract? {
        return contract
    }

    /**
     * [FragmentHandler]
     */
    private fun subscribeFuturesTicker() {
        // Subscribes on the v2 socket to the "ticker" channel for the contract symbol, plus the
        // week-type name derived from the contract type, under tag "ws-futures". Failures are
        // dropped, and nothing on this path restarts the HTTP poll.
        WsSessionManager.createService(WsService2::class.java).subFutureTicker(FuturesUtils.newWsBean("ticker", contract!!.symbol, FuturesUtils.getWeekTypeName(contract!!.type)))
                .subscribe(object : WsCallBack<WsResp<FutureTickerBean.Ticker>>(this@ChartHeadFragment, "ws-futures") {
                    override fun onFail(e: WsException?) {

                    }

                    override fun onResp(resp: WsResp<FutureTickerBean.Ticker>) {
                        applyFuturesTicker(resp.data)
                    }
                })
    }

    /**
     * [FragmentHandler]
     */
    private fun subscribeIndexTicker() {
        // Index tickers subscribe by symbol alone on the "index_ticker" channel under tag
        // "ws-index"; both chart types 3 and 4 use it.
        WsSessionManager.createService(WsService2::class.java).subIndexTicker(FuturesUtils.newWsBean("index_ticker", contract!!.symbol)).subscribe(object : WsCallBack<WsResp<FutureTickerBean.TickerIndex>>(this@ChartHeadFragment, "ws-index") {
            override fun onFail(e: WsException?) {
            }

            override fun onResp(resp: WsResp<FutureTickerBean.TickerIndex>) {
                applyIndexTicker(resp.data)
            }
        })
    }

    /**
     * [FragmentHandler]
     */
    private fun subscribeSwapTicker() {
        // Drops the previous "ws-swap-ticker" subscription first, so repeated calls from the poll,
        // the handler or the socket-open event do not stack duplicate swap subscriptions.
        SubHelper.unsubscribe(this@ChartHeadFragment, "ws-swap-ticker")
        // Swap tickers use the v3 socket and the contract id selected in SwapViewConfig, not
        // this.contract.
        WsSessionManager.createService(WsService3::class.java)
                .subSwapTicker(WsSwapArgs.getArgs("ticker", SwapViewConfig.getInstance().selectedContractId))
                .subscribe(object : WsCallBack<WsSwapResp<ArrayList<SwapTickerBean>>>(this@ChartHeadFragment, "ws-swap-ticker") {
                    override fun onFail(e: WsException?) {
                        Log.e(className, "onFail : ${e!!.message}")
                    }

                    // Only the first pushed ticker is applied, with isPushed set so that
                    // applySwapTicker recomputes changePercent from open and close.
                    override fun onResp(resp: WsSwapResp<ArrayList<SwapTickerBean>>) {
                        applySwapTicker(resp.data[0], true)
                    }
                })
    }

    /**
     * 订阅标记价格通道
     */
    private fun subscribeMarkPrice() {
        // Same replace-then-subscribe pattern as the swap ticker, under tag "futures_markprice".
        SubHelper.unsubscribe(this, "futures_markprice")
        WsSessionManager.createService(WsService3::class.java).subSwapFutureMarkPrice(
             buildWsArgs("mark_price", SwapViewConfig.getInstance().selectedContractId))
                .subscribe(object : WsCallBack<WsSwapResp<ArrayList<FuturesMarkPrice>>>(this@ChartHeadFragment, "futures_markprice") {
                    override fun onFail(e: WsException?) {
                    }

                    override fun onResp(resp: WsSwapResp<ArrayList<FuturesMarkPrice>>?) {
                        if (resp == null || resp.data == null) return
                        // A push can carry several contracts; only the entry for the selected
                        // contract id is shown, and pushes without it are skipped.
                        val price = resp.data.find { it.contract == SwapViewConfig.getInstance().selectedContractId }
                        if (price == null) return

                        symbolPriceView?.let {
                            // Converted with the swap exchange rate and rounded to pricePrecision,
                            // e.g. 50000 at a rate of 7 gives 350000.
                            val markPrice = price.markPrice * SwapSettings.getExchangeRate(activity)
                            it.text = formatRounded(SwapViewConfig.getInstance().pricePrecision, markPrice)
                        }
                    }

                })
    }
    /**
     * 现货K线图轮询(3秒一次)
     */
    private fun startSpotPolling() {
        // An initial delay of 0 makes the first request go out immediately, then one every 3
        // seconds until the websocket takes over or the poll is disposed.
        disposable = Observable.interval(0L, 3L, TimeUnit.SECONDS)
                .subscribe {
                    ServiceManager.getService(ApiService::class.java).loadTicker(coinPair?.symbol)
                            .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this@ChartHeadFragment, "http-spot") {
                                override fun onResponse(resp: BaseResp<TickerBean.Resp>): Boolean {
                                    if (resp.isSucceed) {
                                        // The response data is a list; only its first element is
                                        // shown, and an empty list shows nothing.
                                        if (resp.isDataValid && (resp.data?.size ?: 0) > 0) {
                                            showSpotInfo(resp.data[0])
                                        }

                                        // A successful response with the v2 socket open ends
                                        // polling and subscribes. With the socket closed,
                                        // KLINE_SPOT subscribes after 3 s regardless. The interval
                                        // keeps ticking meanwhile, so later ticks can post further
                                        // messages.
                                        val wsService = WsSessionManager.createService(WsService2::class.java)
                                        if (wsService.isOpen) {
                                            disposable?.dispose()
                                            subscribeSpotTicker()
                                        } else {
                                            handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_SPOT, 3000)
                                        }
                                    } else {
                                        // An unsuccessful response only shows the server message,
                                        // and the interval issues the next request 3 seconds
                                        // later.
                                        resp.msg.showToastText()
                                    }
                                    return true
                                }

                                override fun onFail(exception: HttpException?): Boolean {
                                    // A network failure schedules the websocket subscription after
                                    // 3 s while the interval keeps polling.
                                    handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_SPOT, 3000)
                                    return false
                                }
                            })
                }
    }

    /**
     * 现货WS订阅
     */
    private fun subscribeSpotTicker() {
        // The symbol must contain "_": the parts before and after the first two pieces become the
        // base and quote arguments, e.g. "btc_usdt" gives "btc" and "usdt".
        val str = coinPair!!.symbol.split("_")
        WsSessionManager.createService(WsService2::class.java)
                .subSingleTicker(WsBean("spot", "ticker", str[0], str[1], "0"))
                .subscribe(object : WsCallBack<WsResp<TickerBean.Resp.DataBean>>(this@ChartHeadFragment, "ws-spot") {
                    override fun onFail(e: WsException?) {
                    }

                    override fun onResp(resp: WsResp<TickerBean.Resp.DataBean>) {
                        showSpotInfo(resp.data)
                    }
                })
    }

    /**
     * 合约K线图轮询(3秒一次)
     */
    private fun startFuturesPolling() {
        // The futures ticker response lists tickers for several contract types of one symbol; the
        // first one whose contractType equals contract.type is applied.
        disposable = Observable.interval(0L, 3L, TimeUnit.SECONDS).subscribe {
            val req = FutureTickerBean.FutureTickerReq()
            req.symbol = contract?.symbol

            ServiceManager.getService(ApiService::class.java).getFuturesTicker(req)
                    .subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this@ChartHeadFragment, "http-futures") {
                        override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>): Boolean {
                            if (resp.isSucceed) {
                                if (resp.isDataValid && resp.data.size > 0) {
                                    for (ticker in resp.data) {
                                        if (contract != null && ticker.contractType == contract!!.type) {
                                            applyFuturesTicker(ticker)
                                            break
                                        }
                                    }
                                }

                                val wsService = WsSessionManager.createService(WsService2::class.java)
                                if (wsService.isOpen) {
                                    disposable?.dispose()
                                    subscribeFuturesTicker()
                                } else {
                                    handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_FUTURE, 3000)
                                }
                            }
                            return true
                        }

                        override fun onFail(exception: HttpException?): Boolean {
                            handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_FUTURE, 3000)
                            return false
                        }
                    })
        }
    }

    /**
     * 指数K线轮询
     */
    private fun startIndexPolling() {
        // Same poll-then-switch flow as spot and futures, but for a single index ticker; it serves
        // both index chart types.
        disposable = Observable.interval(0L, 3L, TimeUnit.SECONDS).subscribe {
            ServiceManager.getService(ApiService::class.java).loadIndexTicker(contract?.symbol)
                    .subscribe(object : HttpCallback<BaseResp<FutureTickerBean.TickerIndex>>(this@ChartHeadFragment, "http-index") {
                        override fun onResponse(resp: BaseResp<FutureTickerBean.TickerIndex>): Boolean {
                            if (resp.isSucceed) {
                                if (resp.isDataValid)
                                    applyIndexTicker(resp.data)

                                val wsService = WsSessionManager.createService(WsService2::class.java)
                                if (wsService.isOpen) {
                                    disposable?.dispose()
                                    subscribeIndexTicker()
                                } else {
                                    handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_INDEX, 3000)
                                }
                            }
                            return true
                        }

                        override fun onFail(exception: HttpException?): Boolean {
                            handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_INDEX, 3000)
                            return false
                        }
                    })
        }
    }

    /**
     * The socket check here is on WsService3, the socket the swap ticker subscribes through.
     */
    private fun startSwapPolling() {
        disposable = Observable.interval(0L, 3L, TimeUnit.SECONDS).subscribe {
            // The request uses the contract id selected in SwapViewConfig, the same id the
            // websocket subscription uses.
            ServiceManager.getService(SwapApiService::class.java).getSwapTicker(SwapViewConfig.getInstance().selectedContractId).subscribe(object : HttpCallback<BaseResp<SwapTickerBean>>(this@ChartHeadFragment) {
                override fun onFail(ex: HttpException): Boolean {
                    handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_SWAP, 3000)
                    return false
                }

                override fun onResponse(response: BaseResp<SwapTickerBean>): Boolean {
                    if (response.isSucceed) {
                        if (response.isDataValid) applySwapTicker(response.data, false)
                        val wsService = WsSessionManager.createService(WsService3::class.java)
                        if (wsService.isOpen) {
                            disposable?.dispose()
                            // The subscription starts 800 ms later through a fresh Handler, not
                            // through handler, so onStop's removeCallbacksAndMessages does not
                            // cancel this post.
                            Handler().postDelayed({
                                subscribeSwapTicker()
                            }, 800)
                        } else {
                            handler.sendEmptyMessageDelayed(FragmentHandler.KLINE_SWAP, 3000)
                        }
                    }
                    return false
                }
            })
        }
    }

    /**
     * Returns early once the fragment's view is gone, because HTTP, websocket and handler
     * callbacks can arrive after teardown.
     */
    private fun showSpotInfo(data: TickerBean.Resp.DataBean) {
        if (view == null) return

        // last is a numeric string; a value that does not parse throws here.
        val price = data.last.toDouble()

        // Portrait only: high and low are shown as the raw strings, and volume is shown grouped as
        // an integer.
        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            highView?.text = data.dayHigh
            lowView?.text = data.dayLow
            volumeView?.text = GlobalFormat.formatIntegerGrouped(data.volume.toDouble())
            val coins = data.symbol.split("_")
            // A symbol without "_" returns here, which also skips the main price, change and
            // colour updates below.
            if (coins.size < 2) return
            // The CNY rate is read now, but the quote-currency rate arrives asynchronously. Price
            // type 1 shows cnyRate × rate × price, e.g. 10 × 1.0 × 7 = 70; any other type shows
            // price × rate.
            val cnyRate = ExchangeRates.getUsdCnyRate()
            ExchangeRates.getRateAsync(coins[1], this, object : RxBus.EventCallback<Double>(this) {
                override fun onEvent(rate: Double) {
                    if (FuturesSettings.getPriceType(activity) == 1) {
                        secondaryPriceView?.text = GlobalFormat.formatCurrencyByType(1, cnyRate * rate * price)
                    } else {
                        secondaryPriceView?.text = GlobalFormat.formatCurrencyByType(0, price * rate)
                    }
                }
            })
        }

        // 大于十位缩小文字大小
        if (data.last.length > 10) tv_price.textSize = 22f
        // Text sizes are only reduced, never restored, so a later shorter value keeps the smaller
        // size.
        if (data.change.length > 10) tv_change.textSize = 9f

        tv_price.text = data.last
        tv_change.text = data.change
        tv_change_percent.text = data.changePercentage
        // The direction comes from the sign of the percentage string, so zero or an unsigned value
        // counts as up.
        if (data.changePercentage.startsWith("-")) {
            tv_change.setTextColor(COLOR_DOWN)
            tv_price.setTextColor(COLOR_DOWN)
            img_price.background = IMAGE_DOWN
            tv_change_percent.background = COLOR_BACKGROUND_DOWN
        } else {
            tv_change.setTextColor(COLOR_UP)
            tv_price.setTextColor(COLOR_UP)
            img_price.background = IMAGE_UP
            tv_change_percent.background = COLOR_BACKGROUND_UP
        }
    }

    private fun applyFuturesTicker(data: FutureTickerBean.Ticker) {
        if (view == null) {
            return
        }
        // The change is derived by undoing the percent: last = previous × (1 + p/100), so change =
        // last × p / (100 + p). For example, a last of 110 at 10% gives 10.
        val change = data.last * data.changePercent / (100 + data.changePercent)
        val coin = FuturesCoinManager.getCoinBySymbol(data.symbol)
        // The price digit comes from the futures coin's maxPriceDigit, falling back to 2 when the
        // symbol is not found.
        val digit = if (coin != null) coin.maxPriceDigit else 2

        val usd = USD + GlobalFormat.formatNumber(data.last, digit)
        // The CNY figure uses the rate carried in the ticker itself, with two decimals.
        val cny = CNY + GlobalFormat.formatTwoDecimalsOrDash(data.last * data.usdCnyRate)

        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (data.markPrice > 0) {
                // The mark price uses the user USD/CNY rate and priceDigit, not the ticker's own
                // rate, matching the subscription callback in onStart.
                symbolPriceView?.text = formatRounded(FuturesViewConfig.getInstance().priceDigit, data.markPrice * UserExchangeRate.getUsdCnyRate())
            }
            val volume = data.volume
            volumeView?.text = GlobalFormat.formatIntegerGrouped(data.volume)
            // Price type 1 puts CNY in the main price, USD in the secondary price and CNY in
            // high/low; any other type swaps these roles and keeps high/low at the coin digit.
            if (FuturesSettings.getPriceType(activity) == 1) {
                secondaryPriceView?.text = usd
                highView?.text = GlobalFormat.formatTwoDecimalsOrDash(data.high * data.usdCnyRate)
                lowView?.text = GlobalFormat.formatTwoDecimalsOrDash(data.low * data.usdCnyRate)
            } else {
                secondaryPriceView?.text = cny
                highView?.text = GlobalFormat.formatNumber(data.high, digit)
                lowView?.text = GlobalFormat.formatNumber(data.low, digit)
            }
        }

        if (FuturesSettings.getPriceType(activity) == 1) {
            tv_price.text = cny
            tv_change.text = (if (data.changePercent >= 0) "+" else "") + GlobalFormat.formatTwoDecimalsOrDash(data.usdCnyRate * change)
        } else {
            tv_price.text = usd
            tv_change.text = (if (data.changePercent >= 0) "+" else "") + GlobalFormat.formatNumber(change, digit)
        }
        // The percent gets a "+" for zero and positive values and goes through formatCeiling at 2
        // decimals.
        tv_change_percent.text = (if (data.changePercent >= 0) "+" else "") + formatCeiling(2, data.changePercent) + "%"

        if (data.changePercent < 0) {
            tv_price.setTextColor(COLOR_DOWN)
            tv_change.setTextColor(COLOR_DOWN)
            img_price.background = IMAGE_DOWN
            tv_change_percent.background = COLOR_BACKGROUND_DOWN
        } else {
            tv_price.setTextColor(COLOR_UP)
            tv_change.setTextColor(COLOR_UP)
            img_price.background = IMAGE_UP
            tv_change_percent.background = COLOR_BACKGROUND_UP
        }
    }

    private fun applyIndexTicker(data: FutureTickerBean.TickerIndex) {
        if (view == null) {
            return
        }

        var digit: Int
        // Coin indexes take their digit from CoinIndexManager; the other index type takes the
        // futures coin's maxPriceDigit, falling back to 4.
        if (chartType != null && chartType == 4) {
            digit = CoinIndexManager.getDigit(contract!!.symbol)
        } else {
            val coin = contract?.symbol?.let { FuturesCoinManager.getCoinBySymbol(it) }
            digit = if (coin != null) coin.maxPriceDigit else 4
        }

        var usd: String
        var cny: String
        // For coin indexes, both strings are the same unprefixed number, so no currency conversion
        // appears anywhere for that type.
        if (chartType != null && chartType == 4) {
            usd = GlobalFormat.formatNumber(data.last, digit)
            cny = GlobalFormat.formatNumber(data.last, digit)
        } else {
            usd = USD + GlobalFormat.formatNumber(data.last, digit)
            cny = CNY + GlobalFormat.formatTwoDecimalsOrDash(data.last * data.usdCnyRate)
        }
        val change = data.last * data.changePercent / (100 + data.changePercent)

        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // The secondary price shows for every index type except coin indexes.
            if (chartType == null || chartType != 4) {
                secondaryPriceView?.visibility = View.VISIBLE
            } else {
                secondaryPriceView?.visibility = View.GONE
            }
            // Only chart type 3 honours the CNY price type; coin indexes always take the USD-style
            // branch.
            if (FuturesSettings.getPriceType(activity) == 1 && chartType == 3) {
                secondaryPriceView?.text = usd
                highView?.text = GlobalFormat.formatTwoDecimalsOrDash(data.high * data.usdCnyRate)
                lowView?.text = GlobalFormat.formatTwoDecimalsOrDash(data.low * data.usdCnyRate)
            } else {
                secondaryPriceView?.text = cny
                highView?.text = GlobalFormat.formatNumber(data.high, digit)
                lowView?.text = GlobalFormat.formatNumber(data.low, digit)
            }
        }

        // Same condition as the portrait block, so the main price and the secondary price always
        // show opposite currencies for type 3.
        if (FuturesSettings.getPriceType(activity) == 1 && chartType == 3) {
            tv_price.text = cny
            tv_change.text = (if (data.changePercent >= 0) "+" else "") + GlobalFormat.formatTwoDecimalsOrDash(data.usdCnyRate * change)
        } else {
            tv_price.text = usd
            tv_change.text = (if (data.changePercent >= 0) "+" else "") + GlobalFormat.formatNumber(change, digit)
        }

        tv_change_percent.text = (if (data.changePercent >= 0) "+" else "") + formatCeiling(2, data.changePercent) + "%"

        if (data.changePercent < 0) {
            tv_price.setTextColor(COLOR_DOWN)
            tv_change.setTextColor(COLOR_DOWN)
            img_price.background = IMAGE_DOWN
            tv_change_percent.background = COLOR_BACKGROUND_DOWN
        } else {
            tv_price.setTextColor(COLOR_UP)
            tv_change.setTextColor(COLOR_UP)
            img_price.background = IMAGE_UP
            tv_change_percent.background = COLOR_BACKGROUND_UP
        }
    }


    @SuppressLint("SetTextI18n")
    private fun applySwapTicker(data: SwapTickerBean, isPushed: Boolean) {
        if (view == null) {
            return
        }
        // Pushed tickers get their percent recomputed as (close − open) / open × 100, e.g. an open
        // of 100 and a close of 105 gives 5. Polled tickers keep the server's value.
        if (isPushed) data.changePercent = (data.close - data.open) / data.open * 100
        // 价格的变化
        val change = data.close * data.changePercent / (100 + data.changePercent)
        // A contract not found by the swap coin manager falls back to 2 decimals for both price and
        // close.
        val coin = SwapCoinManager.findContract(contract!!.contract)
        val digit: Int
        val closeDigit: Int
        // A found contract uses pricePrecision for change and high/low. The USD close uses
        // pricePrecision only when the valuation currency is 0, and 2 otherwise.
        if (coin != null) {
            digit = SwapViewConfig.getInstance().pricePrecision
            closeDigit = if(SwapSettings.getValuationCurrency(AppContextHolder.context)==0){SwapViewConfig.getInstance().pricePrecision}else{2}
        } else {
            digit = 2
            closeDigit = 2
        }

        val usd = USD + GlobalFormat.formatNumber(data.close, closeDigit)
        // The CNY string uses the swap USD/CNY rate with two decimals.
        val cny = CNY + GlobalFormat.formatTwoDecimalsOrDash(data.close * SwapSettings.getUsdCnyRate())

        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // An amount setting of 1 shows volume; any other value shows coinVolume. Both are
            // rounded to pricePrecision.
            if (SwapSettings.getAmount(AppContextHolder.context) == 1) {
                data.volume
                volumeView?.text = formatRounded(SwapViewConfig.getInstance().pricePrecision, data.volume)
            } else {
                volumeView?.text = formatRounded(SwapViewConfig.getInstance().pricePrecision, data.coinVolume)
            }
            // A non-zero valuation currency converts high and low with the swap exchange rate and
            // puts the USD close in the secondary price; zero shows the CNY close there instead.
            if (SwapSettings.getValuationCurrency(AppContextHolder.context) != 0) {
                // The converted high and low are rounded half-up to price precision.
                highView?.text = formatRoundHalfUp(SwapViewConfig.getInstance().pricePrecision, data.high * SwapSettings.getExchangeRate(activity))
                lowView?.text = formatRoundHalfUp(SwapViewConfig.getInstance().pricePrecision, data.low * SwapSettings.getExchangeRate(activity))
                secondaryPriceView?.text = usd
            } else {
                secondaryPriceView?.text = cny
                // Formatted at digit, parsed back and then rounded half-up at pricePrecision; when
                // the contract is found, both precisions are equal.
                highView?.text = formatRoundHalfUp(SwapViewConfig.getInstance().pricePrecision, GlobalFormat.formatNumber(data.high, digit).toDouble())
                lowView?.text = formatRoundHalfUp(SwapViewConfig.getInstance().pricePrecision, GlobalFormat.formatNumber(data.low, digit).toDouble())
            }
        }

        // 价格的涨跌
        if (SwapSettings.getValuationCurrency(AppContextHolder.context) != 0) {
            // A non-zero valuation currency converts the change with the exchange rate and shows
            // two decimals; zero keeps it at digit.
            tv_change.text = (if (data.changePercent >= 0) "+" else "") + GlobalFormat.formatTwoDecimalsOrDash(change * SwapSettings.getExchangeRate(activity))
        } else {
            tv_change.text = (if (data.changePercent >= 0) "+" else "") + GlobalFormat.formatNumber(change, digit)
        }
        // 涨跌幅
        tv_change_percent.text = (if (data.changePercent >= 0) "+" else "") + formatCeiling(2, data.changePercent) + "%"
        // The main price always goes through the exchange rate and the currency mark, whatever the
        // valuation setting, e.g. a close of 100 at a rate of 7 and precision 2 gives the mark
        // followed by 700 at 2 decimals.
        tv_price.text = SwapSettings.getCurrencyMark(AppContextHolder.context) + formatRoundHalfUp(SwapViewConfig.getInstance().pricePrecision, data.close * SwapSettings.getExchangeRate(activity))

        // Unlike spot, the shrink applies only in portrait and measures the final text, including
        // the currency mark and sign.
        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 大于十位缩小文字大小
            if (tv_price.text.length > 10) tv_price.textSize = 22f
            if (tv_change.text.length > 10) tv_change.textSize = 9f
        }

        // Zero change counts as up, as in the other ticker paths.
        if (data.changePercent < 0) {
            tv_price.setTextColor(COLOR_DOWN)
            tv_change.setTextColor(COLOR_DOWN)
            img_price.background = IMAGE_DOWN
            tv_change_percent.background = COLOR_BACKGROUND_DOWN
        } else {
            tv_price.setTextColor(COLOR_UP)
            tv_change.setTextColor(COLOR_UP)
            img_price.background = IMAGE_UP
            tv_change_percent.background = COLOR_BACKGROUND_UP
        }
    }

    /**
     * Undoes everything onStart and the callbacks created: it stops the poll, cancels pending
     * KLINE_* messages so no subscription starts after stop, and drops every SubHelper
     * subscription tagged to this fragment. The next onStart rebuilds all of it.
     */
    override fun onStop() {
        super.onStop()
        disposable?.dispose()
        handler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribeAll(this)
        if (futuresTrader != null) {
            futuresTrader?.reload()
        }

    }

    /**
     * These four views are written on every ticker path and in both orientations, always after the
     * view-null check.
     */
    val img_price: ImageView by bindView(R.id.chart_head_price_id)

    val tv_price: TextView by bindView(R.id.chart_head_price)

    val tv_change: TextView by bindView(R.id.chart_head_change)

    val tv_change_percent: TextView by bindView(R.id.chart_head_change_percent)

    /**
     * Resolved from the activity on first use, so the first ticker update must happen while the
     * fragment is attached; down uses the negative colour and the red background.
     */
    private val COLOR_DOWN: Int by lazy { ContextCompat.getColor(activity, R.color.darkNegative) }
    private val COLOR_UP: Int by lazy { ContextCompat.getColor(activity, R.color.darkPositive) }
    private val COLOR_BACKGROUND_DOWN: Drawable? by lazy { ContextCompat.getDrawable(activity, R.drawable.textview_background_red) }
    private val COLOR_BACKGROUND_UP: Drawable? by lazy { ContextCompat.getDrawable(activity, R.drawable.textview_background_blue) }
    private val IMAGE_DOWN: Drawable? by lazy { ContextCompat.getDrawable(activity, R.drawable.icon_reduce_other) }
    private val IMAGE_UP: Drawable? by lazy { ContextCompat.getDrawable(activity, R.drawable.icon_rise) }
    /**
     * The currency prefixes are read from app-context string resources and cached after first use.
     */
    private val CNY: String by lazy { AppContextHolder.context.getString(R.string.symbol_cny) }
    private val USD: String by lazy { AppContextHolder.context.getString(R.string.symbol_usd) }

    /**
     * Maps chartType to its poll; both index types share startIndexPolling, and null or unknown
     * types start nothing.
     */
    private fun refreshPolling() {
        when (chartType) {
            1 -> startSpotPolling()
            2 -> startFuturesPolling()
            3, 4 -> startIndexPolling()
            5 -> startSwapPolling()
        }
    }
}
