/*
 * Tracks the latest ticker of one trading pair and pushes it to every registered callback, each
 * keyed by a caller-chosen type. A subscribe with a new pair resets the cache and opens a
 * websocket ticker subscription. Any websocket message stops HTTP polling, and a websocket failure
 * starts polling every three seconds. Both paths write latestTicker before calling the callbacks,
 * so a later subscribe for the same pair is answered from the cache. currentSymbol must be set
 * before subscribeTicker or pollTicker run, since both read it.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * TICKER管理类-获取其中的当前的最新价格
 */
object TickerManager {

    /**
     * 定时器
     */
    private var pollDisposable: Disposable? = null

    /**
     * ticker回调
     */
    private val callbacks = hashMapOf<String, (TickerBean.Resp.DataBean?) -> Unit>()

    /**
     * 当前交易对
     */
    private var currentSymbol = ""

    /**
     * 当前最新ticker
     */
    private var latestTicker: TickerBean.Resp.DataBean? =  null

    /**
     * 订阅ticker回调
     */
    fun subscribe(type: String, symbol: String, callBack: (TickerBean.Resp.DataBean?) -> Unit) {
        // A second subscribe with the same type replaces the earlier callback rather than adding
        // another.
        callbacks[type] = callBack
        if (currentSymbol != symbol) { //交易对变更, 刷新ticker数据
            // Polling for the old symbol stops; a ws failure for the new one restarts it. With an
            // unchanged symbol, polling goes on.
            pollDisposable?.dispose()
            latestTicker = null
            currentSymbol = symbol
            subscribeTicker()
        } else {
            //如果未改变, 将缓存中的ticker返回
            if (currentSymbol.isNotEmpty())
                // latestTicker stays null until the first message or poll result arrives, so this
                // callback may receive null.
                callBack(latestTicker)
        }
    }

    /**
     * 订阅ticker ws
     */
    private fun subscribeTicker() {
        // The pair must contain an underscore: btc_usdt splits into btc and usdt. Without an
        // underscore, index 1 throws.
        val splitSymbol = currentSymbol.split("_")
        WsSessionManager.createService(WsService2::class.java).subSingleTicker(WsBean("spot", "ticker",
                    splitSymbol[0], splitSymbol[1], "0"))
            .subscribe(object : WsCallBack<WsResp<TickerBean.Resp.DataBean>>(this@TickerManager,
                    "spot_ticker") {
                override fun onResp(resp: WsResp<TickerBean.Resp.DataBean>?) {
                    pollDisposable?.dispose() //订阅成功, 停止轮询
                    resp?.let {
                        latestTicker = it.data
                        // Every callback receives the same data object, and that object may be
                        // null.
                        callbacks.values.forEach { callback -> callback(it.data) }
                    }
                }
                override fun onFail(exception: WsException?) {
                    pollDisposable?.dispose() //停止轮询
                    schedulePoll() //订阅失败, 开始轮询
                }
            })
    }

    /**
     * 定时轮询ticker
     */
    private class TickerPoller(private val owner: TickerManager) : Consumer<Long> {
        override fun accept(tick: Long?) {
            owner.pollTicker()
        }
    }

    /**
     * 开启定时器
     */
    private fun schedulePoll() {
        pollDisposable?.dispose()
        // interval emits its first tick after three seconds rather than at once, so the first poll
        // comes three seconds after the failure.
        pollDisposable = Observable.interval(3L, TimeUnit.SECONDS).subscribe(TickerPoller(this))
    }

    /**
     * http获取当前最新ticker数据
     */
    private fun pollTicker() {
        // currentSymbol is read at each tick, so polling follows whichever pair is current at that
        // moment.
        ServiceManager.getService(SpotApiService::class.java).loadTicker(currentSymbol)
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(TickerManager) {
                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<TickerBean.Resp>?): Boolean {
                        // Only a response with code 0 and at least one entry is used, and its
                        // first entry becomes the cache. Any other response leaves the cache and
                        // the callbacks untouched.
                        if (resp != null && resp.code == 0 && resp.data != null && resp.data.isNotEmpty()) {
                            latestTicker = resp.data[0]
                            callbacks.values.map { it(resp.data[0]) }
                        }
                        return true
                    }
                })
    }

    /**
     * 刷新
     */
    fun refresh() {
        if (currentSymbol.isNotEmpty()) {
            // This resubscribes without stopping a running poll; polling stops only when a
            // websocket message or failure arrives.
            subscribeTicker()
        }
    }

    /**
     * 反订阅及清空数据
     */
    fun unsubscribe() {
        // With the symbol cleared, the next subscribe always subscribes again. latestTicker is
        // kept until a symbol change clears it.
        currentSymbol = "" //清空交易对缓存
        pollDisposable?.dispose() //停止轮询
        SubHelper.unsubscribe(this, "spot_ticker") //取消订阅
    }

    /**
     * 清空回调
     */
    fun clearCallbacks() {
        // Only the callbacks are removed; the websocket subscription and any running poll continue
        // and still update latestTicker.
        callbacks.clear()
    }
}
