/*
 * Sends futures leverage change and query requests, and supplies reusable HTTP and WebSocket
 * callbacks that unwrap BaseResp or WsResp results into listeners or lambdas. Each request method
 * reads the current symbol and selected contract from FuturesViewConfig at call time. It then
 * creates an ApiService through WsSessionManager and subscribes an HttpCallback that uses this
 * object as its lifecycle owner and a fixed cancel id. The callbacks treat response code 0 as
 * success and send other codes down an error path. Null responses never reach a listener, and
 * every HttpCallback override here returns false.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.bean.FuturesIndexResp
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.ConfirmFutureRequest
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.FuturesChangeLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.ws.ForecastWsResp
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.common.ThrowableCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

/**
 * A singleton whose own identity is passed as the lifecycle owner to the two request callbacks, so
 * those subscriptions are tied to this object rather than to a screen.
 */
object FuturesLeverageManager {
    // Callers reach the object as FuturesLeverageManager.instance.
    @JvmField
    val instance = this


    //杠杆比例和持仓模式
    fun changeLeverRate(
        marginMode: Int,
        direction: Int,
        leverRate: Int,
        listener: ChangeLeverRateListener
    ) {
        // The request fields are copied from FuturesViewConfig when the method is called, so the
        // request targets whatever symbol and contract are selected at that moment. leverRate is
        // widened to Double, so 20 becomes 20.0.
        val req = FuturesChangeLeverRateReq()
        req.symbol = FuturesViewConfig.getInstance().symbol
        req.leverRate = leverRate.toDouble()
        req.marginMode = marginMode
        req.direction = direction
        req.contractId = FuturesViewConfig.getInstance().selectedContractId

        // Subscribes with owner this object and cancel id "4". The extra true argument is
        // interpreted by HttpCallback.
        WsSessionManager.createService(ApiService::class.java)
            .changeLeverRateNew(req)
            .subscribe(object : HttpCallback<BaseResp<Void>>(this@FuturesLeverageManager, "4", true) {
                override fun onResponse(resp: BaseResp<Void>?): Boolean {
                    // A null resp makes resp?.code null, so the else branch runs, but its let
                    // block is skipped, and the listener gets no call at all.
                    return when (resp?.code) {
                        0 -> {
                            listener.onSuccess()
                            false
                        }

                        else -> {
                            resp?.let {
                                listener.onErrorResponse(it)
                            }
                            false
                        }
                    }
                }

                override fun onFail(e: HttpException?): Boolean {
                    // A null exception is replaced by a new HttpException carrying a fixed
                    // message, so onError always receives a non-null value.
                    listener.onError(e ?: HttpException("change lever rate failed"))
                    return false
                }

            })
    }

    //获取杠杆比例
    fun getLeverRate(marginMode: Int, listener: GetLeverRateListener) {

        // Builds the same symbol and contract fields as changeLeverRate but sends no lever rate or
        // direction, and it subscribes with cancel id "8".
        val req = FuturesGetLeverRateReq()
        req.symbol = FuturesViewConfig.getInstance().symbol
        req.marginMode = marginMode
        req.contractId = FuturesViewConfig.getInstance().selectedContractId

        WsSessionManager.createService(ApiService::class.java).getLeverRate(req)
            .subscribe(object : HttpCallback<BaseResp<FuturesGetLeverRateRes>>(this@FuturesLeverageManager, "8") {

                override fun onResponse(resp: BaseResp<FuturesGetLeverRateRes>?): Boolean {
                    // Forwards every non-null response whatever its code, so the listener must
                    // check resp.code itself.
                    resp?.let { listener.onResponse(it) }
                    return false
                }

                override fun onFail(e: HttpException?): Boolean {
                    // The non-null assertion means this path relies on HttpCallback supplying an
                    // exception. changeLeverRate substitutes one instead.
                    listener.onFail(e!!)
                    return false
                }
            })
    }

    interface FutureUserInfoListener {
        fun onResponse(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>)
        fun onFail(e: HttpException)
    }

    /**
     * Passes every non-null response to the listener without checking its code. The caller chooses
     * the lifecycle owner and cancel id.
     */
    class FutureUserInfoCallback(
        private val listener: FutureUserInfoListener,
        lifecycleOwner: Any,
        cancelId: String
    ) :
        HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(lifecycleOwner, cancelId) {
        override fun onResponse(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>?): Boolean {
            resp?.let { listener.onResponse(it) }
            return false
        }

        override fun onFail(e: HttpException): Boolean {
            listener.onFail(e)
            return false
        }
    }

	interface ConfirmFutureListener {
		fun onSuccess(res: ConfirmFutureRequest.ConfirmFutureRes)
		fun onErrorResponse(resp: BaseResp<ConfirmFutureRequest.ConfirmFutureRes>)
	}

	/**
	 * Splits responses into code 0 and any other code. Because onFail only returns false, the
	 * listener hears nothing when the request itself fails.
	 */
	class ConfirmFutureCallback(private val listener: ConfirmFutureListener, lifecycleOwner: Any, cancelId: String):
			HttpCallback<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>>(lifecycleOwner, cancelId) {

		override fun onFail(e: HttpException): Boolean {
			return false
		}

		override fun onResponse(resp: BaseResp<ConfirmFutureRequest.ConfirmFutureRes>?): Boolean {
			when (resp?.code) {
				0 -> {
					// Matching 0 proves resp is non-null, so the smart cast allows resp.data to be
					// read directly.
					listener.onSuccess(resp.data)
				}
				else -> {
					resp?.let { listener.onErrorResponse(it) }
				}
			}
			return false
		}
	}

    /**
     * Invokes the lambda only when both the WsResp and its data are non-null. Failures are
     * ignored, and what is handed to WsCallBack unchanged.
     */
    class FuturesIndexWsCallback(private val callback: (FuturesIndexResp) -> Unit, lifecycleOwner: Any, what: Int):
            WsCallBack<WsResp<FuturesIndexResp>>(lifecycleOwner, what) {
        override fun onFail(e: WsException?) {

        }

        override fun onResp(resp: WsResp<FuturesIndexResp>?) {
            resp?.data?.let {
                callback(it)
            }
        }
    }

    /**
     * Has the same shape as FuturesIndexWsCallback, but for the forecast payload.
     */
    class ForecastWsCallback(private val callback: (ForecastWsResp) -> Unit, lifecycleOwner: Any, what: Int):
            WsCallBack<WsResp<ForecastWsResp>>(lifecycleOwner, what) {
        override fun onFail(e: WsException?) {

        }

        override fun onResp(resp: WsResp<ForecastWsResp>?) {
            resp?.data?.let {
                callback(it)
            }
        }
    }

    /**
     * Calls back only for code 0 with non-null data. Other codes, null data and transport failures
     * all produce no call.
     */
    class FutureDeliveryTimerCallback(private val callback: (FutureDeliveryTimerRequest.FutureDeliveryTimerRes) -> Unit, lifecycleOwner: Any, cancelId: String):
            HttpCallback<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>>(lifecycleOwner, cancelId) {
        override fun onResponse(resp: BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>?): Boolean {
            when (resp?.code) {
                0 -> {
                    resp.data?.let {
                        callback(it)
                    }
                }
            }
            return false
        }

        override fun onFail(e: HttpException?): Boolean {
            return false
        }
    }

    /**
     * Code 0 runs callback(), and any other code on a non-null response runs errorCallback.
     * Transport failures only print the stack trace. errorCallback accepts null, but this class
     * never passes it null.
     */
    class TradeCallback(private val callback: () -> Unit, private val errorCallback: (BaseResp<BaseFuturesTradeRes>?) -> Unit, lifecycleOwner: Any, cancelId: String):
            HttpCallback<BaseResp<BaseFuturesTradeRes>>(lifecycleOwner, cancelId) {
        override fun onFail(e: HttpException): Boolean {
            e.printStackTrace()
            return false
        }

        override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
            when (resp?.code) {
                0 -> callback()
                else -> resp?.let { errorCallback(it) }
            }
            return false
        }
    }

    /**
     * Its body matches TradeCallback: code 0 runs callback, other non-null responses go to
     * errorCallback, and failures print the stack trace.
     */
    class TradeResponseCallback(private val callback: () -> Unit, private val errorCallback: (BaseResp<BaseFuturesTradeRes>?) -> Unit, lifecycleOwner: Any, cancelId: String):
            HttpCallback<BaseResp<BaseFuturesTradeRes>>(lifecycleOwner, cancelId) {
        override fun onFail(e: HttpException): Boolean {
            e.printStackTrace()
            return false
        }

        override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
            when (resp?.code) {
                0 -> callback()
                else -> resp?.let { errorCallback(it) }
            }
            return false
        }
    }

    /**
     * Also has the same behaviour as TradeCallback, so a change to one trade callback's handling
     * does not carry over to the others.
     */
    class TradeRequestCallback(private val callback: () -> Unit, private val errorCallback: (BaseResp<BaseFuturesTradeRes>?) -> Unit, lifecycleOwner: Any, cancelId: String):
            HttpCallback<BaseResp<BaseFuturesTradeRes>>(lifecycleOwner, cancelId) {
        override fun onFail(e: HttpException): Boolean {
            e.printStackTrace()
            return false
        }

        override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
            when (resp?.code) {
                0 -> callback()
                else -> resp?.let { errorCallback(it) }
            }
            return false
        }
    }

    /**
     * Has the same code-0 and error split as TradeCallback, with failures printed and not
     * forwarded.
     */
    class TradeActionCallback(private val callback: () -> Unit, private val errorCallback: (BaseResp<BaseFuturesTradeRes>?) -> Unit, lifecycleOwner: Any, cancelId: String):
            HttpCallback<BaseResp<BaseFuturesTradeRes>>(lifecycleOwner, cancelId) {
        override fun onFail(e: HttpException): Boolean {
            e.printStackTrace()
            return false
        }

        override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
            when (resp?.code) {
                0 -> callback()
                else -> resp?.let { errorCallback(it) }
            }
            return false
        }
    }

    /**
     * Has the same behaviour as TradeCallback, and code 0 is the only success signal.
     */
    class TradeResultCallback(private val callback: () -> Unit, private val errorCallback: (BaseResp<BaseFuturesTradeRes>?) -> Unit, lifecycleOwner: Any, cancelId: String):
            HttpCallback<BaseResp<BaseFuturesTradeRes>>(lifecycleOwner, cancelId) {
        override fun onFail(e: HttpException): Boolean {
            e.printStackTrace()
            return false
        }

        override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
            when (resp?.code) {
                0 -> callback()
                else -> resp?.let { errorCallback(it) }
            }
            return false
        }
    }

    /**
     * changeLeverRate sends transport failures to the onError method inherited from
     * ThrowableCallback; a missing exception arrives as a plain HttpException.
     */
    interface ChangeLeverRateListener : ThrowableCallback {
        /**
         * Called only when changeLeverRate receives code 0.
         */
        fun onSuccess()

        /**
         * Receives the whole non-null response for any code other than 0, so the server's code and
         * message are available.
         */
        fun onErrorResponse(resp: BaseResp<Void>)
    }

    /**
     * Unlike ChangeLeverRateListener, onResponse here gets every non-null response, both success
     * and error codes.
     */
    interface GetLeverRateListener {

        fun onResponse(resp: BaseResp<FuturesGetLeverRateRes>)
        fun onFail(e: HttpException)
    }

}
