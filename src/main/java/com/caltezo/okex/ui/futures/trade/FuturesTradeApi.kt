/*
 * Connects the futures trading screen to the backend through the OpenOrderContract.Model methods.
 * It does one-shot HTTP calls for holdings, the delivery timer, user info, order cancellation,
 * lever rate and strategy consent, and opens streaming subscriptions for mark price, forecast
 * price and delivery events. Every response is passed to a caller-supplied lambda, and null
 * responses are dropped. Each callback object is built with this instance as its owner, and reload
 * passes the same instance to SubHelper.unsubscribe, so these requests and streams are tied to one
 * object that reload releases.
 */
package com.caltezo.okex.ui.futures.trade

import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest.FutureCancelOrderReq
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest.FutureCancelOrderRes
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest.FutureDeliveryTimerRes
import com.caltezo.biz.bean.futures.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.futures.FuturesMarkPrice
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.biz.bean.ws.ForecastWsResp
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class FuturesTradeApi : OpenOrderContract.Model {
    /**
     * True when s equals any one of the account's email, phone or login name; for example, a
     * holding whose accountName equals the user's phone number matches.
     */
    private fun matchesAccount(s: String?, account: AccountManager.Account) =
        s == account.email || s == account.phone || s == account.loginName

    /**
     * Passes the same object that every callback below receives as its owner, so calling this
     * releases what this instance started before new requests are issued.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    override fun loadNewFuturesHolding(callBack: (t: NewFuturesHoldingResp?) -> Unit) {
        // Unlike the other calls, this one gets its service from ServiceManager rather than
        // WsSessionManager, and it reads the symbol from FuturesViewConfig at call time rather
        // than taking it as a parameter.
        ServiceManager.getService(ApiService::class.java).loadNewFuturesHolding(
            FuturesViewConfig.getInstance().symbol
        )
            .subscribe(object : HttpCallback<BaseResp<List<NewFuturesHoldingResp>>>(this@FuturesTradeApi) {
                override fun onResponse(response: BaseResp<List<NewFuturesHoldingResp>>): Boolean {
                    // Only code 0 reaches the caller; any other code invokes nothing, so the
                    // caller gets no signal for a business error.
                    when (response.code) {
                        // Picks the first holding with an empty account name or one matching the
                        // current account; if the list is empty or nothing matches, the callback
                        // still runs, with null.
                        0 -> callBack.invoke(response.data.firstOrNull { it.accountName.isEmpty() || matchesAccount(it.accountName,
                            AccountManager.getInstance().getCurrentAccount()) })
                    }
                    return false
                }

                override fun onFail(ex: HttpException?): Boolean {
                    // The failure is only printed; callBack is not invoked.
                    ex?.printStackTrace()
                    return false
                }
            })
    }

    override fun loadDeliveryTimer(
        contractId: String,
        success: (t: BaseResp<FutureDeliveryTimerRes>) -> Unit
    ) {
        // The request carries only the contract id; the response is handed over whole, code
        // included, so the caller checks the code itself.
        val req = FutureDeliveryTimerRequest.FutureDeliveryTimerReq().apply {
            this.contractId = contractId
        }
        WsSessionManager.createService(ApiService::class.java)
            .getDeliveryTimer(req)
            .subscribe(object : HttpCallback<BaseResp<FutureDeliveryTimerRes>>(this@FuturesTradeApi) {
                override fun onResponse(resp: BaseResp<FutureDeliveryTimerRes>?): Boolean {
                    resp?.let { success.invoke(it) }
                    return false
                }

                // Network failures are swallowed and success is not called.
                override fun onFail(ex: HttpException?) =
                    false
            })

    }

    override fun loadFutureUserInfo(
        symbol: String,
        success: ((t: BaseResp<FutureUserInfoRes>) -> Unit),
        error: () -> Unit
    ) {
        WsSessionManager.createService(ApiService::class.java)
            .loadFutureUserInfo(symbol)
            .subscribe(object :
                BaseHttpCallback<BaseResp<FutureUserInfoRes>>(this@FuturesTradeApi) {
                // Runs error() first, then yields false; a null response calls neither success nor
                // error.
                override fun onException(e: Throwable?) =
                    false.apply { error() }

                override fun onResponse(resp: BaseResp<FutureUserInfoRes>?): Boolean {
                    resp?.let { success.invoke(it) }
                    return false
                }
            })
    }

    override fun cancelFutureOrder(
        symbol: String, orderId: Long, contractId: Long,
        callBack: (t: BaseResp<FutureCancelOrderRes>) -> Unit
    ) {
        // Symbol, order id and contract id are all sent; the endpoint path is passed to the
        // service explicitly as a string.
        val req = FutureCancelOrderReq().apply {
            this.symbol = symbol
            this.orderId = orderId
            this.contractId = contractId
        }
        WsSessionManager.createService(ApiService::class.java)
            .cancelFutureOrder("trade/cancelOrder.do", req)
            .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderRes>>(this@FuturesTradeApi) {
                override fun onResponse(resp: BaseResp<FutureCancelOrderRes>?): Boolean {
                    resp?.let { callBack.invoke(it) }
                    // Returns true, unlike every other handler here, which returns false; what
                    // that flag changes is decided inside HttpCallback.
                    return true
                }

                override fun onFail(ex: HttpException?) =
                    false
            })

    }

    override fun cancelAllFuturesOrders(
        symbol: String,
        callBack: (t: BaseResp<CancelAllFuturesOrderRes>) -> Unit
    ) {
        // Only the symbol is set, so the request covers every order under that symbol rather than
        // one contract.
        val req = CancelAllFuturesOrderReq().apply {
            this.symbol = symbol
        }
        WsSessionManager.createService(ApiService::class.java)
            .cancelAllOrders(req)
            .subscribe(object : HttpCallback<BaseResp<CancelAllFuturesOrderRes>>(this@FuturesTradeApi) {
                override fun onResponse(resp: BaseResp<CancelAllFuturesOrderRes>?): Boolean {
                    resp?.let { callBack.invoke(it) }
                    return false
                }

                override fun onFail(ex: HttpException?) =
                    false
            })
    }

    override fun loadLeverRate(
        symbol: String,
        marginMode: Int,
        contractId: Long,
        success: ((t: BaseResp<FuturesGetLeverRateRes>) -> Unit)
    ) {
        // The lever rate depends on the margin mode as well as the symbol and contract, so all
        // three go into the request.
        val req = FuturesGetLeverRateReq().apply {
            this.symbol = symbol
            this.marginMode = marginMode
            this.contractId = contractId
        }
        WsSessionManager.createService(ApiService::class.java)
            .getLeverRate(req)
            .subscribe(object : HttpCallback<BaseResp<FuturesGetLeverRateRes>>(this@FuturesTradeApi) {
                override fun onResponse(resp: BaseResp<FuturesGetLeverRateRes>?): Boolean {
                    resp?.let { success.invoke(it) }
                    return false
                }

                override fun onFail(ex: HttpException?): Boolean {
                    // This is the only failure handler that surfaces the error to the user, as a
                    // toast of the exception message.
                    ex?.toast(ex.message)
                    return false
                }
            })
    }

    /**
     * The response body type is Void?, so the caller only gets the code and envelope fields of the
     * BaseResp.
     */
    override fun agreeStrategy(callback: (t: BaseResp<Void?>) -> Unit) {
        WsSessionManager.createService(ApiService::class.java)
            .sendAgreeStrategy()
            .subscribe(object : HttpCallback<BaseResp<Void?>>(this@FuturesTradeApi) {
                override fun onResponse(resp: BaseResp<Void?>?): Boolean {
                    resp?.let { callback.invoke(it) }
                    return false
                }

                override fun onFail(ex: HttpException?): Boolean {
                    return false
                }
            })
    }

    /**
     * 标记价格
     */
    override fun subscribeMarkPrice(
        productId: String,
        callBack: ((t: Double) -> Unit)
    ) {
        // Subscribes on the mark_ticker channel for one product and forwards only the markPrice
        // number, not the whole payload.
        WsSessionManager.createService(WsService2::class.java)
            .subFutureMarkPrice(FuturesUtils.newProductBean("mark_ticker", productId))
            .subscribe(object :
                WsCallBack<WsResp<FuturesMarkPrice>>(this@FuturesTradeApi, "futures_markprice") {
                override fun onResp(resp: WsResp<FuturesMarkPrice>?) {
                    resp?.data?.let { callBack.invoke(it.markPrice) }
                }

                override fun onFail(ex: WsException?) =
                    ex?.printStackTrace() ?: Unit
            })
    }

    /**
     * 合约预估价格
     */
    override fun subscribeForecast(
        symbol: String,
        success: ((t: com.caltezo.biz.bean.ws.ForecastWsResp) -> Unit)
    ) {
        // The third argument is fixed as this_week, so only that forecast stream is requested,
        // whatever contract the caller has in mind.
        WsSessionManager.createService(WsService2::class.java)
            .subFutureForecast(FuturesUtils.newWsBean("forecast", symbol, "this_week"))
            .subscribe(object :
                WsCallBack<WsResp<ForecastWsResp>>(this@FuturesTradeApi, "futures_forecast") {
                override fun onResp(resp: WsResp<ForecastWsResp>?) {
                    resp?.data?.let { success.invoke(it) }
                }

                // Stream errors are ignored, so the caller cannot tell a failed subscription from
                // a quiet one.
                override fun onFail(ex: WsException?) {}
            })
    }

    /**
     * 交割
     */
    override fun subscribeDelivery(
        callBack: (() -> Unit)
    ) {
        // The symbol is read once here, so a later change in FuturesViewConfig does not move this
        // stream until it is subscribed again.
        WsSessionManager.createService(WsService2::class.java)
            .subFutureDelivery(FuturesUtils.newWsBean("delivery",
                FuturesViewConfig.getInstance().symbol))
            .subscribe(object :
                WsCallBack<WsResp<DelideliveryWsResp>>(this@FuturesTradeApi, "futures_delivery") {
                override fun onResp(resp: WsResp<DelideliveryWsResp>?) {
                    // Fires only when delivery is exactly true; false, null data or a null
                    // response are all ignored.
                    if (resp?.data?.delivery == true) {
                        callBack.invoke()
                    }
                }

                override fun onFail(ex: WsException?) {}
            })
    }
}
