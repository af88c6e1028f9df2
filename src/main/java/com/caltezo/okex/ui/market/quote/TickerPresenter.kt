/*
 * Fetches market tickers over HTTP and over a websocket session. The two HTTP ticker loads poll by
 * re-posting themselves on handler. Each round first calls reload, which removes every pending
 * post on handler and calls SubHelper.unsubscribe with this presenter, the same object handed to
 * every callback. Starting one polling load therefore drops the other's scheduled next round.
 * Results reach the caller through the nested listener interfaces.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.net.common.WsSessionManager
import android.os.Handler
import android.text.TextUtils
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.core.common.ThrowableCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class TickerPresenter : QuoteContract.QuoteSpotView {

    /**
     * Milliseconds between loadTickers rounds, used after success or failure.
     */
    val pollDelay = 3000L
    /**
     * Milliseconds before the next loadIntlTickers round, used after success and failure alike.
     */
    val retryDelay = 5000L
    /**
     * Created without a Looper argument, so it posts to the thread that built the presenter, which
     * must have a Looper.
     */
    val handler = Handler()

    /**
     *  加载普通推荐信息
     */
    fun loadRecommended(callback: (ArrayList<TickerBean.Resp.DataBean>) -> Unit) {
        // A one-shot request with no reload and no retry. The callback runs only for code 0 with
        // non-null data, and failures are dropped.
        ServiceManager.getService(ApiService::class.java)
                .loadRecommended()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<TickerBean.Resp.DataBean>>>(this) {
                    override fun onFail(e: HttpException?) = false

                    override fun onResponse(t: BaseResp<ArrayList<TickerBean.Resp.DataBean>>?): Boolean {
                        if (t?.data != null && t.code == 0) {
                            callback(t.data)
                        }
                        return true
                    }
                })
    }

    /**
     *  加载普通标的行情
     */
    fun loadIntlTickers(
            symbol: Int,
            nativeCurrency: String,
            listener: IntlTickersListener?) {

        // Clears the previous round before issuing this one, so repeated calls do not pile up
        // parallel loops.
        reload()

        ServiceManager.getService(ApiService::class.java)
                .loadIntnetTickers(symbol,nativeCurrency)
                .subscribe(object : HttpCallback<BaseResp<HashMap<String, TickerBean.Resp>>>(this, "http") {
                    override fun onResponse(t: BaseResp<HashMap<String, TickerBean.Resp>>): Boolean {
                        if (t.code == 0) {
                            listener?.onIntlTickers(t.data)
                        }
                        // Scheduled whatever the code, so a non-zero response still keeps polling.
                        handler.postDelayed({
                            loadIntlTickers(symbol, nativeCurrency, listener)
                        }, retryDelay)
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        listener?.onError(e!!)
                        handler.postDelayed({
                            loadIntlTickers(
                                    symbol, nativeCurrency, listener)
                        }, retryDelay)
                        return false
                    }
                })
    }

    /**
     *  接口获取所有行情列表
     */
    fun loadTickers(
            base: String,
            listener: TickerCallback?) {

        reload()

        ServiceManager.getService(ApiService::class.java)
                .loadTickers(TickerBean.Req())
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this, "http") {

                    override fun onFail(e: HttpException?): Boolean {
                        listener?.onError(e!!)
                        // Passing "handle_over" as base turns the load into a single request with
                        // no follow-up.
                        if (!TextUtils.equals("handle_over", base)) {
                            handler.postDelayed({
                                loadTickers(base, listener)
                            }, pollDelay)
                        }
                        return false
                    }

                    override fun onResponse(t: BaseResp<TickerBean.Resp>): Boolean {
                        val wsSession = WsSessionManager.createService(WsService2::class.java)
                        wsSession.isOpen()

                        if (t.code == 0) {
                            // isWsPush is false because this data came from HTTP, not from a
                            // socket push.
                            listener?.onTickers(t.data, false)
                        }

                        if (!TextUtils.equals("handle_over", base)) {
                            handler.postDelayed({
                                loadTickers(base, listener)
                            }, pollDelay)
                        }
                        return true
                    }
                })
    }

    fun subscribeSingleTicker(symbol: String, listener: SingleTickerListener?) {
        // Expects base_quote form: "btc_usdt" yields a spot ticker request for "btc" and "usdt".
        // The symbol must contain an underscore for symbolStr[1] to exist.
        val symbolStr = symbol.split("_")
        val bean = WsBean("spot", "ticker",symbolStr[0], symbolStr[1], "0")
        WsSessionManager.createService(WsService2::class.java)
                .subSingleTicker(bean)
                .subscribe(object : WsCallBack<WsResp<TickerBean.Resp.DataBean>>(this, "ws-$symbol") {
                    override fun onResp(resp: WsResp<TickerBean.Resp.DataBean>) {
                        listener?.onSingleTicker(resp.data)
                    }

                    override fun onFail(e: WsException?) {
                        listener?.onError(e!!)
                    }
                })
    }

    /**
     * Stops both polling chains: once the posts are removed, no further round is scheduled.
     */
    override fun reload() {
        handler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribe(this)
    }

    /**
     * onTickers receives the full ticker response; isWsPush tells socket pushes apart from HTTP
     * polls.
     */
    interface TickerCallback : ThrowableCallback {
        fun onTickers(resp: TickerBean.Resp, isWsPush: Boolean)
    }

    interface SingleTickerListener : ThrowableCallback {
        fun onSingleTicker(ticker: TickerBean.Resp.DataBean)
    }
    interface IntlTickersListener : ThrowableCallback {
        fun onIntlTickers(respMap: HashMap<String,TickerBean.Resp>)
    }
}
