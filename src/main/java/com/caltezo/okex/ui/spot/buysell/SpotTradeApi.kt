/*
 * Model layer that issues spot trading requests through SpotApiService obtained from
 * ServiceManager, delivering results to lambdas or listener interfaces. Every callback is built
 * with this instance as its tag, which lets reload drop all of them through SubHelper. Most
 * methods discard null responses, while cancelAllOrders and checkTradePassword pass a nullable
 * response on to their listeners. The BaseHttpCallback handlers all return true, whereas
 * setAutoMarginConfirm uses HttpCallback and returns false from both of its handlers.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.spot.AuctionBean
import com.caltezo.biz.bean.spot.AutoMarginConfirmReq
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.MarginBalanceResp
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.common.ThrowableCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import java.util.concurrent.TimeUnit

class SpotTradeApi : BuySellContract.Model {
    /**
     * A non-null response goes to success and any exception to error; a null response reaches
     * neither.
     */
    override fun cancelOrder(symbol: String, orderId: String, success: (BaseResp<Long>) -> Unit, error: (Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).cancelOrder(symbol, orderId)
                .subscribe(object : BaseHttpCallback<BaseResp<Long>>(this@SpotTradeApi) {
                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                    override fun onResponse(resp: BaseResp<Long>?): Boolean {
                        if (resp != null) {
                            success(resp)
                        }
                        return true
                    }

                })
    }

    //查询余额
    fun fetchBalance(currency: String, listener: BalanceListener?) {
        ServiceManager.getService(SpotApiService::class.java).loadBalance(currency)
                .subscribe(object : BaseHttpCallback<BaseResp<BalanceBean.Resp>>(this@SpotTradeApi, "spot_balance") {
                    override fun onResponse(resp: BaseResp<BalanceBean.Resp>?): Boolean {
                        resp?.apply {
                            // A null listener makes the request run with its result ignored.
                            listener?.onBalanceResult(resp)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        listener?.onError(e)
                        return true
                    }
                })
    }

    fun fetchMarginBalance(currency: String, onSuccess: (BaseResp<ArrayList<MarginBalanceResp>>) -> Unit) {
        // The response is held back 300 ms before the callback receives it.
        ServiceManager.getService(SpotApiService::class.java).loadMarginBalance(currency)
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<MarginBalanceResp>>>(this@SpotTradeApi) {
                    override fun onResponse(resp: BaseResp<ArrayList<MarginBalanceResp>>?): Boolean {
                        resp?.apply {
                            onSuccess(resp)
                        }
                        return true
                    }

                    // Failures are only printed; onSuccess is not called, so the caller gets no
                    // signal.
                    override fun onException(e: Throwable?): Boolean {
                        e?.let {
                            it.printStackTrace()
                        }

                        return true
                    }
                })
    }

    //撤单接口
    fun cancelAllOrders(symbol: String, systemType: String, listener: CancelOrderListener?) {
        // systemType is passed to the service unchanged.
        ServiceManager.getService(SpotApiService::class.java).cancelAllOrder(symbol, systemType)
                .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>?>(this@SpotTradeApi) {
                    override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                        // Unlike the lambda-based methods, a null response is forwarded, so
                        // listeners must handle null.
                        listener?.onCancelResult(resp)
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        listener?.onError(e)
                        return true
                    }
                })
    }

    fun checkTradePassword(listener: JudgeTradePasswordListener?) {
        ServiceManager.getService(SpotApiService::class.java).loadJudgeTradePasswd()
                .subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this@SpotTradeApi) {
                    override fun onResponse(resp: BaseResp<Boolean>?): Boolean {
                        // The nullable response is passed through as is.
                        listener?.onJudgeResult(resp)
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        listener?.onError(e)
                        return true
                    }
                })
    }

    /**
     * onError, used by the methods above, comes from ThrowableCallback.
     */
    interface BalanceListener : ThrowableCallback {
        fun onBalanceResult(resp: BaseResp<BalanceBean.Resp>?)
    }

    interface CancelOrderListener : ThrowableCallback {
        fun onCancelResult(resp: BaseResp<CancelOrderBean.Resp>?)
    }

    interface JudgeTradePasswordListener : ThrowableCallback {
        fun onJudgeResult(resp: BaseResp<Boolean>?)
    }

    //拉取集合竞价信息
    fun fetchCallAuction(productId: Int, onSuccess: (BaseResp<AuctionBean>) -> Unit, error: () -> Unit) {
        // error takes no arguments, so the throwable is not passed to the caller.
        ServiceManager.getService(SpotApiService::class.java).loadCallAuction(productId)
                .subscribe(object : BaseHttpCallback<BaseResp<AuctionBean>?>(this@SpotTradeApi) {
                    override fun onResponse(resp: BaseResp<AuctionBean>?): Boolean {
                        resp?.apply {
                            onSuccess(resp)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error()
                        return true
                    }
                })
    }

    //触发自动借币开关接口
    fun setAutoMarginConfirm(type: Int, callBack: (BaseResp<Int>) -> Unit) {
        // The request body carries only the given type.
        val req = AutoMarginConfirmReq().apply {
            this.type = type
        }

        ServiceManager.getService(SpotApiService::class.java).setAutoMarginConfirmStatus(req)
                .subscribe(object : HttpCallback<BaseResp<Int>>(this@SpotTradeApi) {
                    // HTTP failures are swallowed here without reaching callBack.
                    override fun onFail(e: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<Int>?): Boolean {
                        resp?.apply {
                            callBack(resp)
                        }
                        return false
                    }

                })
    }

    /**
     * Because every request above registers this instance as its tag, this one call covers all of
     * them.
     */
    override fun reload() {
        // 解绑通过该类发起的订阅
        SubHelper.unsubscribe(this)
    }

}
