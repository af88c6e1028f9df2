/*
 * Shows a spot coin pair's candlestick chart and keeps it current through a cycle of an HTTP load
 * followed by either a socket subscription or a delayed poll. Assigning coinPair applies chart
 * settings and refreshes. Attaching always refreshes and relies on refresh to skip an empty
 * symbol. refresh clears pending handler posts and the subscriptions keyed on this view before
 * requesting, so only one cycle runs at a time. HTTP and socket failures both post a refresh after
 * POLLING_INTERVAL, and detaching clears the queue and the subscriptions.
 */
package com.caltezo.okex.ui.market.quote.view

import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.requests.ServiceManager
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.FrameLayout

import com.caltezo.biz.bean.KLineBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.ws.WsUtils
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.ws.KlineWsBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.okex.ui.market.kline.library.line.MainChartView
import com.caltezo.rxutils.SubHelper

/**
 * ================================================
 * kline 和 line view
 * ================================================
 */
class QuoteSpotKLineView : FrameLayout {

    /**
     * Setting this applies chart settings and restarts loading at once.
     */
    var coinPair = CoinPairsBean.CoinPairsItem()
        set(value) {
            field = value
            reload()
        }
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this chart exists
     * before addView runs below.
     */
    val mChartView: MainChartView = MainChartView(context)

    var priceChangeListener: ((close: Double) -> Unit)? = null

    /**
     * Milliseconds between polls and retries.
     */
    val POLLING_INTERVAL: Long = 3000
    /**
     * Handler() binds to the looper of the constructing thread, so delayed refreshes run on that
     * thread.
     */
    val taskHandler = Handler()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        addView(mChartView, -1, -1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // There is no guard here; refresh itself skips a pair whose symbol is empty.
        refresh()
    }

    override fun onDetachedFromWindow() {
        // Dropping queued messages keeps a pending poll from restarting the cycle after detach.
        taskHandler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribeAll(this)
        super.onDetachedFromWindow()
    }

    fun reload() {
        applySettings()
        refresh()
    }

    private fun applySettings() {
        mChartView.setPriceFractionDigits(coinPair.maxPriceDigit)
        mChartView.setFutures(false)
        mChartView.setConvertCNY(false)
        mChartView.setMoneySymbol("")
        val setting = mChartView.getTemplateSetting()
        // The data source key is marketFrom, a dot, then the chart period, so each period keeps a
        // separate series.
        mChartView.setCurrentDataSource("${coinPair.marketFrom}.${setting.getPeriod()}")
        mChartView.setChartStyle(1)
    }

    private fun refresh() {
        // Ending the previous cycle first prevents stacked polling loops and duplicate
        // subscriptions.
        taskHandler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribeAll(this)
        // An empty symbol means no pair is set, so nothing is requested and no poll is scheduled.
        if (coinPair.symbol != "") {
            requestKLine()
        }
    }

    private fun requestKLine() {
        val req = KLineBean.Req()
        req.symbol = coinPair.symbol
        val setting = mChartView.getTemplateSetting()
        req.type = WsUtils.getKLineTime(setting.getPeriod())
        var showLoading = false
        val last = mChartView.getLastDate()
        // A negative last date marks an empty chart, which needs a full load with a loading
        // indicator; otherwise only newer candles are fetched.
        if (last < 0) {
            showLoading = true
        } else {
            req.since = last
        }

        ServiceManager.getService(ApiService::class.java)
                .kline(req)
                .subscribe(
                        object : HttpCallback<BaseResp<KLineBean.Resp>>(this, "http", showLoading) {
                            override fun onResponse(t: BaseResp<KLineBean.Resp>): Boolean {
                                // Candles go to the chart even when the list is empty; only the
                                // listener call is guarded, because last() throws on an empty
                                // list.
                                val rawDataPoints = t.data.toKLineRawData()
                                mChartView.addRawData(rawDataPoints)
                                if (rawDataPoints.isNotEmpty()) {
                                    priceChangeListener?.invoke(rawDataPoints.last().Close)
                                }
                                // switch to the socket once data is loaded, otherwise keep polling over HTTP
                                if (mChartView.getLastDate() > 0 && WsSessionManager.createService(WsService2::class.java).isOpen()) {
                                    subscribeKLine()
                                } else {
                                    taskHandler.postDelayed({
                                        refresh()
                                    }, POLLING_INTERVAL)
                                }
                                return true
                            }

                            // An HTTP failure retries after POLLING_INTERVAL.
                            override fun onFail(ex: HttpException): Boolean {
                                taskHandler.postDelayed({
                                    refresh()
                                }, POLLING_INTERVAL)
                                return false
                            }
                        })
    }

    private fun subscribeKLine() {
        val setting = mChartView.getTemplateSetting()
        // Expects a base_quote symbol: "btc_usdt" splits into ["btc", "usdt"], which become the
        // base and quote arguments of KlineWsBean; trailing empty pieces are dropped.
        val symbols = coinPair.symbol.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val req = KlineWsBean("spot", "kline", symbols[0], symbols[1], "0")
        req.period = WsUtils.getKLineTime(setting.getPeriod())
        // The feed resumes from the newest loaded candle, so socket data continues where HTTP
        // stopped.
        req.since = mChartView.getLastDate().toString()
        WsSessionManager.createService(WsService2::class.java)
                .kline(req)
                .subscribe(
                        object : WsCallBack<WsResp<KLineBean.Resp>>(this, "ws") {
                            public override fun onResp(resp: WsResp<KLineBean.Resp>) {
                                val rawDataPoints = resp.data.toKLineRawData()
                                mChartView.addRawData(rawDataPoints)
                                if (rawDataPoints.isNotEmpty()) {
                                    priceChangeListener?.invoke(rawDataPoints.last().Close)
                                }
                            }

                            override fun onFail(ex: WsException) {
                                // A socket failure reruns the HTTP cycle after the delay, which
                                // subscribes again once the socket is open.
                                taskHandler.postDelayed({
                                    refresh()
                                }, POLLING_INTERVAL)
                            }
                        }
                )
    }

}
