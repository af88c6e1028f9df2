/*
 * Wraps C2CApiService calls used by the order detail screen, each method subscribing to one
 * request and reporting back through Kotlin callbacks. queryOrderMerged zips three requests
 * through MergeDataCombiner into one C2COrdersMergeData and hands it to MergeDataConsumer. The
 * cancel, reject, mark-paid and confirm calls run their callback only on code 0; on other codes
 * they either toast the message or pass it to errCallback, and a null response produces no
 * callback. Each BaseHttpCallback gets this object as its host.
 */
package com.caltezo.otc.c2c.ui.order.detail

import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.C2COrderPaymentConfirmReq
import com.caltezo.otc.b2c.bean.ConfigResp
import com.caltezo.otc.c2c.bean.C2COrderArgueOrArbitrateReq
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq
import com.caltezo.otc.c2c.bean.C2COrdersMergeData
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3

class OrderDetailApi {

    /**
     * zip emits once, after each of the three requests has produced a result, pairing one item
     * from each; if any of them fails, the error goes to ErrorConsumer and callback is not run.
     */
    fun queryOrderMerged(orderId: String, callback: (C2COrdersMergeData) -> Unit) {
        val orderFlowable = ServiceManager.getService(C2CApiService::class.java).queryOrder(orderId)
        val tradePwdFlowable = ServiceManager.getService(C2CApiService::class.java).loadJudgeTradePasswd()
        val configFlowable: Flowable<BaseResp<ConfigResp>> = ServiceManager.getService(C2CApiService::class.java).loadConfig()
        // Combines the order, trade password flag and config responses into one result
        Flowable.zip(orderFlowable, tradePwdFlowable, configFlowable, MergeDataCombiner.instance).subscribe(MergeDataConsumer(callback), ErrorConsumer.instance)
    }

    /**
     * Passes the whole response to callback whatever its code; an exception reaches no callback.
     */
    fun loadJudgeTradePasswd(callback: (BaseResp<Boolean>) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).loadJudgeTradePasswd()
                .subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this) {
                    override fun onResponse(resp: BaseResp<Boolean>?): Boolean {
                        callback(resp!!)
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return true
                    }
                })
    }

    fun cancelOrder(orderId: String, callback: () -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).cancelOrder(orderId)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // A null response does nothing, code 0 runs callback, and any other code
                        // toasts the server message.
                        when {
                            resp == null -> {
                            }
                            resp.code == 0 -> {
                                callback()
                            }
                            else -> {
                                resp.msg!!.showToastText()
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return false
                    }
                })
    }

    /**
     * The flag chooses between a plain rejection and one that asks for arbitration, sent in the
     * body of paymentRejected.
     */
    fun rejectPayment(orderId: String, requestForArbitration: Boolean, callback: () -> Unit) {
        val req = C2COrderArgueOrArbitrateReq()
        req.requestForArbitration = requestForArbitration
        ServiceManager.getService(C2CApiService::class.java).paymentRejected(orderId, req)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp == null) return true
                        if (resp.code == 0) {
                            callback()
                        } else {
                            resp.msg!!.showToastText()
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return false
                    }
                })
    }

    /**
     * Unlike cancelOrder, a failing code does not toast; its message goes to errCallback so the
     * caller decides how to show it.
     */
    fun markPaid(orderId: String, req: C2COrderPaymentPaidReq, callback: () -> Unit, errCallback: (msg: String) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).paymentPaid(orderId, req)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp == null) return true
                        if (resp.code == 0) {
                            callback()
                        } else {
                            errCallback(resp.msg!!)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return false
                    }
                })
    }

    /**
     * Same handling as markPaid, sent to paymentConfirmed with the confirm request body.
     */
    fun confirmPayment(orderId: String, req: C2COrderPaymentConfirmReq, callback: () -> Unit, errCallback: (msg: String) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).paymentConfirmed(orderId, req)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp == null) return true
                        if (resp.code == 0) {
                            callback()
                        } else {
                            errCallback(resp.msg!!)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return false
                    }
                })
    }

    /**
     * Runs callback only for code 0 and toasts the message for other codes; a null response is
     * ignored.
     */
    private class QueryOrderCallback(private val outer: OrderDetailApi, private val callback: (BaseResp<C2COrderDetail>) -> Unit, host: Any)
        : BaseHttpCallback<BaseResp<C2COrderDetail>>(host) {

        override fun onResponse(resp: BaseResp<C2COrderDetail>?): Boolean {
            when {
                resp == null -> {
                }
                resp.code == 0 -> {
                    callback(resp)
                }
                else -> {
                    resp.msg!!.showToastText()
                }
            }
            return true
        }

        override fun onException(e: Throwable): Boolean {
            return false
        }
    }

    /**
     * Adapts the zip result, typed as Any here, to the caller's lambda by casting it to
     * C2COrdersMergeData.
     */
    private class MergeDataConsumer(private val callback: (C2COrdersMergeData) -> Unit) : Consumer<Any> {
        override fun accept(data: Any) {
            handleMergeData(data as C2COrdersMergeData)
        }

        private fun handleMergeData(data: C2COrdersMergeData) {
            this.callback(data)
        }
    }

    /**
     * One shared instance serves every merged request, since it keeps no state.
     */
    private class ErrorConsumer : Consumer<Any> {
        companion object {
            val instance = ErrorConsumer()
        }

        override fun accept(error: Any) {
            handleError(error as Throwable)
        }

        // Errors of the merged request are ignored
        private fun handleError(error: Throwable) {
        }
    }

    /**
     * Each field is copied only when its own response has code 0, so one failed part leaves its
     * field at the C2COrdersMergeData default while the others are still filled. For example,
     * codes 0, 1 and 0 fill c2cOrder and config but leave isNeedTradePwd unset.
     */
    private class MergeDataCombiner : Function3<BaseResp<C2COrderDetail>, BaseResp<Boolean>, BaseResp<ConfigResp>, C2COrdersMergeData> {
        companion object {
            val instance = MergeDataCombiner()
        }

        override fun apply(t1: BaseResp<C2COrderDetail>, t2: BaseResp<Boolean>, t3: BaseResp<ConfigResp>): C2COrdersMergeData {
            val data = C2COrdersMergeData()
            if (t1.code == 0) {
                data.c2cOrder = t1.data
            }
            if (t2.code == 0) {
                data.isNeedTradePwd = t2.data
            }
            if (t3.code == 0) {
                data.config = t3.data
            }
            return data
        }
    }
}
