/*
 * Wraps the swap-contract HTTP calls behind the trade screen's Model interface. Each method gets
 * SwapApiService from ServiceManager and subscribes with a callback tagged with this repository.
 * It then forwards the result to a caller-supplied lambda. Because every subscription shares that
 * tag, one unsubscribe call releases all in-flight requests together. Some methods hand over the
 * raw BaseResp, so the caller must check its code, while others pass only data when the code is 0.
 * A private websocket callback narrows pushed funding-rate lists down to one contract.
 */
package com.caltezo.okex.ui.swap.trade

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.swap.CancelAllFuturesOrderRequest
import com.caltezo.biz.bean.swap.FutureCancelOrderRequest
import com.caltezo.biz.bean.swap.SwapContractInfo
import com.caltezo.biz.bean.swap.SwapFundingRateReq
import com.caltezo.biz.bean.swap.SwapFundsFee
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class SwapTradeRepository : SwapTradeContract.Model {

    private val fundsRateEvent = "futures_funds_rate"
    private val markPriceEvent = "futures_mark_price"


    /**
     * Only a non-null response with code 0 reaches the callback, and it receives resp.data alone;
     * any other code or a failure is dropped silently, so the caller gets no signal that the
     * request ended.
     */
    override fun loadContractInfo(contract: String, callback: (SwapContractInfo) -> Unit) {
        ServiceManager.getService(SwapApiService::class.java).loadContractInfo(contract).subscribe(object : HttpCallback<BaseResp<SwapContractInfo>>(this@SwapTradeRepository) {
            override fun onResponse(resp: BaseResp<SwapContractInfo>?): Boolean {
                if (resp != null) {
                    if (resp.code == 0) {
                        callback(resp.data)
                    }
                }
                return false
            }

            override fun onFail(e: HttpException?): Boolean {
                return false
            }

        })
    }


    /**
     * Sends the request through sendAgreeStrategy and hands the whole non-null BaseResp to the
     * callback, leaving code checks to the caller; failures are not reported.
     */
    override fun closeAllPositions(callback: (BaseResp<Void>) -> Unit) {
        ServiceManager.getService(SwapApiService::class.java).sendAgreeStrategy().subscribe(object : HttpCallback<BaseResp<Void>>(this@SwapTradeRepository) {
            override fun onFail(ex: HttpException): Boolean {
                 return false
            }
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                if (resp != null) {
                    callback(resp)
                }
                return false
            }

        })
    }


    /**
     * Passes any non-null response, whatever its code, to callBack. Unlike the other handlers in
     * this class, onResponse returns true here; what that return value controls is decided inside
     * HttpCallback.
     */
    override fun cancelOrder(orderId: String, callBack: (BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>) -> Unit) {
        ServiceManager.getService(SwapApiService::class.java).swapCancelFutureOrder(orderId).subscribe(object : HttpCallback<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>(this@SwapTradeRepository) {
            override fun onFail(e: HttpException?): Boolean {
                return false
            }

            override fun onResponse(resp: BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>?): Boolean {
                if (resp != null) {
                    callBack(resp)
                }
                return true
            }

        })

    }

    /**
     * Forwards the raw non-null response for the whole contract to callBack; the caller must read
     * its code to tell whether the orders were cancelled.
     */
    override fun cancelAllOrders(contract: String, callBack: (BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>) -> Unit) {
        ServiceManager.getService(SwapApiService::class.java)!!.swapCancelAllOrders(contract).subscribe(object : HttpCallback<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>>(this@SwapTradeRepository) {
            override fun onFail(ex: HttpException): Boolean {
                return false
            }

            override fun onResponse(resp: BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>?): Boolean {
                if (resp != null) {
                    callBack(resp)
                }
                return false
            }

        })
    }

    /**
     * On failure, the exception's message is shown through toast and success is not called; any
     * non-null response, whatever its code, goes to success as the full BaseResp.
     */
    override fun loadContractSettings(contract: String, success: (BaseResp<SwapContractSettings>) -> Unit) {
        ServiceManager.getService(SwapApiService::class.java).getSwapSettings(contract).subscribe(object : HttpCallback<BaseResp<SwapContractSettings>>(this@SwapTradeRepository) {
            override fun onFail(e: HttpException?): Boolean {
                if (e != null) {
                    e.toast(e.message)
                }
                return false
            }

            override fun onResponse(resp: BaseResp<SwapContractSettings>?): Boolean {
                if (resp != null) {
                    success(resp)
                }
                return false
            }
        })
    }


    /**
     * callBack runs only when the code is 0, and its parameter type allows the delivered data to
     * be null.
     */
    override fun loadFuturesHolding(contract: String, callBack: (SwapNewFuturesHoldingResp?) -> Unit) {
        ServiceManager.getService(SwapApiService::class.java).swapLoadNewFuturesHolding(contract).subscribe(object : HttpCallback<BaseResp<SwapNewFuturesHoldingResp>>(this@SwapTradeRepository) {
            override fun onFail(e: HttpException?): Boolean {
                e?.printStackTrace()
                return false
            }


            // Codes other than 0 fall through the when, so nothing is delivered and the caller is
            // not told.
            override fun onResponse(response: BaseResp<SwapNewFuturesHoldingResp>): Boolean {
                when (response.code) {
                    0 -> {
                        callBack(response.data)
                    }
                }
                return false
            }

        })
    }

    /**
     * Uses BaseHttpCallback, whose onException is the failure hook here; error is invoked there,
     * while success receives any non-null response regardless of its code.
     */
    override fun loadUserInfo(success: (BaseResp<SwapFutureUserInfoRes>) -> Unit, error: () -> Unit) {
        ServiceManager.getService(SwapApiService::class.java).swapLoadFutureUserInfo().subscribe(object : BaseHttpCallback<BaseResp<SwapFutureUserInfoRes>>(this@SwapTradeRepository) {
            override fun onResponse(resp: BaseResp<SwapFutureUserInfoRes>?): Boolean {
                if (resp != null) {
                    success(resp)
                }
                return false
            }

            override fun onException(e: Throwable?): Boolean {
                error.invoke()
                return false
            }

        })
    }

    /**
     * Builds a SwapFundingRateReq carrying the requested contract and delivers data only for code
     * 0.
     */
    override fun loadFundsFee(contract: String, callback: (SwapFundsFee) -> Unit) {
        val req = SwapFundingRateReq()
        req.contract = contract
        ServiceManager.getService(SwapApiService::class.java).swapLoadFundingRate(req).subscribe(object : BaseHttpCallback<BaseResp<SwapFundsFee>>(this@SwapTradeRepository) {
            override fun onResponse(resp: BaseResp<SwapFundsFee>?): Boolean {
                if (resp != null) {
                    when (resp.code) {
                        0 -> {
                            // Drops a result whose contract differs from the one requested. For
                            // example, requesting "A" and receiving data for "B" results in no
                            // callback.
                            if (resp.data.contract == contract)
                                callback(resp.data)
                        }
                    }
                }
                return false
            }

            override fun onException(e: Throwable?): Boolean {
                 return false
            }

        })
    }


    // Cancels every request that was subscribed with this repository as its tag
    override fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Websocket callback bound to one contract; tag and key are passed straight to WsCallBack.
     */
    private inner class FundsRateCallback(
            private val contract: String,
            private val callBack: (Any?) -> Unit,
            tag: Any?, key: String?
    ) : WsCallBack<WsSwapResp<java.util.ArrayList<SwapFundsFee>?>>(tag, key) {
        /**
         * Failures are only printed; callBack is never invoked for them.
         */
        override fun onFail(e: WsException?) {
            if (e != null) {
                e.printStackTrace()
            }
        }

        /**
         * Picks the first pushed entry whose contract matches and passes only its fundingRate to
         * callBack; a null response, a null list or no matching entry results in no call.
         */
        override fun onResp(resp: WsSwapResp<java.util.ArrayList<SwapFundsFee>?>?) {
            if (resp != null) {
                resp.data?.firstOrNull { it.contract == contract }?.let {
                    callBack(it.fundingRate)
                }
            }
        }


    }


}
