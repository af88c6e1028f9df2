/*
 * Shows a futures contract's candlestick chart inside a frame and keeps it current. Assigning
 * contract applies chart settings and calls refresh. refresh cancels pending handler posts and
 * subscriptions keyed on this view, then loads candles over HTTP: all of them when the chart is
 * empty, or only those since the newest one. After a response the view switches to the socket feed
 * if the chart holds data and the socket is open; otherwise it posts another refresh after
 * POLLING_INTERVAL. Socket failures fall back to that delayed refresh, and detaching clears the
 * handler queue and the subscriptions.
 */
package com.caltezo.okex.ui.market.quote.view

import android.util.AttributeSet
import android.content.Context
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.requests.ServiceManager
import android.os.Handler
import android.widget.FrameLayout

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.market.kline.FuturesKLineBean
import com.caltezo.biz.bean.ws.WsUtils
import com.caltezo.biz.futures.settings.FuturesViewConfig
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
class QuoteFuturesKLineView : FrameLayout {

    /**
     * Setting this applies chart settings and restarts loading at once; applySettings and refresh
     * dereference it with !!, so only non-null values are expected.
     */
    var contract: Contract? = null
    set(value) {
        field = value
        reload()
    }

    lateinit var mChartView: MainChartView
        private set

    /**
     * Receives the close of the newest candle in each non-empty batch, from HTTP and socket
     * replies alike.
     */
    var priceChangeListener: ((close: Double) -> Unit)? = null

    /**
     * Milliseconds between polls and retries; init sets it to 3000.
     */
    var POLLING_INTERVAL: Long = 0
        private set
    lateinit var taskHandler: Handler
        private set

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // As in the spot row: the chart fills the frame and polls every 3 s until the socket runs.
        mChartView = MainChartView(context)
        addView(mChartView, -1, -1)
        POLLING_INTERVAL = 3000
        // Handler() binds to the looper of the constructing thread, normally the main thread for a
        // view, so posted refreshes run there.
        taskHandler = Handler()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a contract there is nothing to request; the setter starts loading once one is
        // assigned.
        if (contract != null) {
            refresh()
        }
    }

    override fun onDetachedFromWindow() {
        // Dropping all queued messages keeps a pending poll or retry from restarting the cycle
        // after detach.
        taskHandler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribeAll(this)
        super.onDetachedFromWindow()
    }

    fun reload() {
        applySettings()
        refresh()
    }

    private fun applySettings() {
        mChartView.setPriceFractionDigits(FuturesViewConfig.getInstance().getPriceDigitFor(contract!!.symbol))
        mChartView.setFutures(true)
        mChartView.setConvertCNY(false)
        mChartView.setMoneySymbol("")
        val setting = mChartView.getTemplateSetting()
        // The data source key is symbol and contract type joined, then a dot and the chart period,
        // so each contract and period gets its own series.
        mChartView.setCurrentDataSource("${contract!!.symbol}${contract!!.type}.${setting.getPeriod()}")
        mChartView.setChartStyle(1)
    }

    private fun refresh() {
        // Ending the previous cycle first means repeated calls never stack polling loops or
        // duplicate subscriptions.
        taskHandler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribeAll(this)
        // An id of zero or below skips loading and schedules nothing.
        if (contract!!.id > 0) {
            requestKLine()
        }
    }

    private fun requestKLine() {
        val setting = mChartView.getTemplateSetting()
        val quotePeriod = setting.getPeriod()
        val req = FuturesKLineBean.Req()
        req.type = WsUtils.getKLineTime(quotePeriod)
        req.symbol = contract!!.symbol
        req.contractType = WsUtils.getPeriod(contract!!.type)

        var showLoading = false
        val last = mChartView.getLastDate()
        // A negative last date means the chart is empty, so the full history loads with a loading
        // indicator; otherwise only candles since the last one are requested.
        if (last < 0) {
            showLoading = true
        } else {
            req.since = last
        }
        ServiceManager.getService(ApiService::class.java)!!
                .futureKline(req)
                .subscribe(
                        object : HttpCallback<BaseResp<FuturesKLineBean.Res>>(this, "1", showLoading) {
                            // The callback is built with this view, the same key that refresh and
                            // onDetachedFromWindow pass to SubHelper.unsubscribeAll.
                            override fun onResponse(resp: BaseResp<FuturesKLineBean.Res>): Boolean {
                                // The size check guards last(), which throws on an empty list; an
                                // empty reply leaves the chart unchanged.
                                if (resp.data.size > 0) {
                                    val rawDataPoints = resp.data.toKLineRawData()
                                    mChartView.addRawData(rawDataPoints)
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

                            // An HTTP failure retries the whole cycle after POLLING_INTERVAL.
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
        val port = "0"
        val quotePeriod = setting.getPeriod()
        val manager = FuturesViewConfig.getInstance()
        val quote = manager.getQuote()
        val req = KlineWsBean("futures",
                "kline",
                contract!!.symbol,
                quote,
                port)
        req.period = WsUtils.getKLineTime(quotePeriod)
        req.contract = WsUtils.getPeriod(contract!!.type)
        // The socket feed resumes from the newest candle already loaded, so HTTP and socket data
        // join without a gap.
        req.since = mChartView.getLastDate().toString()
        WsSessionManager.createService(WsService2::class.java)!!
                .subFutureKline(req)
                .subscribe(
                        object : WsCallBack<WsResp<FuturesKLineBean.Res>>(this, 2) {
                            override fun onResp(resp: WsResp<FuturesKLineBean.Res>) {
                                if (resp.data.size > 0) {
                                    val rawDataPoints = resp.data.toKLineRawData()
                                    mChartView.addRawData(rawDataPoints)
                                    priceChangeListener?.invoke(rawDataPoints.last().Close)
                                }
                            }

                            override fun onFail(ex: WsException) {
                                // A socket failure restarts the HTTP cycle after the delay, which
                                // subscribes again once the socket is open.
                                taskHandler.postDelayed({
                                    refresh()
                                }, POLLING_INTERVAL)
                            }
                        })
    }

}
