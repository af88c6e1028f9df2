/*
 * Fetches spot order lists and sends cancel requests. Each method builds a request bean, calls the
 * matching SpotApiService endpoint looked up from ServiceManager, and subscribes a
 * BaseHttpCallback that passes the outcome to callbacks the caller supplies. The model holds no
 * fields, so calls share no state and may be made in any order or at the same time. Open-order and
 * history queries come in pairs per order kind. The plain kind reports through the listener
 * interfaces at the end of the class, while the plan, track, iceberg and TWAP kinds take success
 * and error lambdas. Cancels hand the whole BaseResp to the caller instead of unwrapping its data.
 */
package com.caltezo.okex.ui.spot.orderhistory

import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.spot.order.IcebergOrderResp
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.bean.spot.order.PlanOrderResp
import com.caltezo.biz.bean.spot.order.StrategyHistoryReq
import com.caltezo.biz.bean.spot.order.StrategyReq
import com.caltezo.biz.bean.spot.order.StrategyTwapReq
import com.caltezo.biz.bean.spot.order.TrackOrderResp
import com.caltezo.biz.bean.spot.order.TwapOrderResp
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.common.ThrowableCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

/**
 * Only reload, cancelOrder and the four strategy cancels carry override, so the query methods are
 * not part of the contract and can be reached only through this concrete type.
 */
class OrderHistoryModel : OrderHistoryContract.OrderHistoryModel {

    /**
     * Does nothing; the model keeps no cached data that a reload could clear, so calling it has no
     * effect.
     */
    override fun reload() {

    }
 /**
 * @Description: 获取未结算  委托
 */
fun queryUnSettlement(symbol: String, entrustType: Int, systemType: String, listener: UnSettlementListener?) {
        // The service is looked up again on every call instead of being kept in a field. The
        // request takes entrustType before symbol, the reverse of this method's parameter order.
        ServiceManager.getService(SpotApiService::class.java).loadUnSettlement(
                OrderHistoryBean.Req(entrustType, symbol, systemType))
                .subscribe(object : BaseHttpCallback<BaseResp<OrderHistoryBean.Resp>>(this) {

                    override fun onResponse(resp: BaseResp<OrderHistoryBean.Resp>?): Boolean {
                        // Only data is checked, not resp.code, so a response with a nonzero code
                        // but present data still reaches onLoaded, unlike the strategy queries. A
                        // null resp or null data produces no callback at all, and the listener
                        // hears nothing.
                        if (resp?.data != null) {
                            listener?.onLoaded(resp.data);
                        }
                        // Every handler in this class returns true whatever the outcome, in both
                        // onResponse and onException.
                        return true
                    }

                    // onError is inherited from ThrowableCallback. With a null listener the
                    // request is still sent, but both the result and any failure are dropped.
                    override fun onException(e: Throwable): Boolean {
                        listener?.onError(e)
                        return true
                    }

                })
    }

/**
 * Plan-order variant: it uses StrategyReq and non-null lambdas instead of a nullable listener, so
 * there is always a target for the callback.
 */
fun queryPlanUnSettlement(symbol: String, entrustType: Int, systemType: String, success:(PlanOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadPlanUnSettlement(
                StrategyReq(entrustType, symbol, systemType))
                .subscribe(object : BaseHttpCallback<BaseResp<PlanOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<PlanOrderResp>?): Boolean {
                        // All three conditions must hold. Example: code 0 with data present calls
                        // success; code 0 with null data, or code 1 with data present, calls
                        // neither success nor error. A caller must not wait for one of the two
                        // lambdas to fire.
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

/**
 * Same flow and same code-0 gate as queryPlanUnSettlement, aimed at the track endpoint and typed
 * with TrackOrderResp.
 */
fun queryTrackUnSettlement(symbol: String, entrustType: Int, systemType: String, success:(TrackOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadTrackUnSettlement(
                StrategyReq(entrustType, symbol, systemType))
                .subscribe(object : BaseHttpCallback<BaseResp<TrackOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<TrackOrderResp>?): Boolean {
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

/**
 * Same flow as queryPlanUnSettlement, aimed at the iceberg endpoint and typed with
 * IcebergOrderResp.
 */
fun queryIcebergUnSettlement(symbol: String, entrustType: Int, systemType: String, success:(IcebergOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadIcebergUnSettlement(
                StrategyReq(entrustType, symbol, systemType))
                .subscribe(object : BaseHttpCallback<BaseResp<IcebergOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<IcebergOrderResp>?): Boolean {
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

/**
 * TWAP uses its own StrategyTwapReq in the three-argument form, but it posts to the same
 * loadTwapUnSettlementHistory endpoint as queryTwapHistory. The two calls differ only in what the
 * request bean carries.
 */
fun queryTwapUnSettlement(symbol: String, entrustType: Int, systemType: String, success:(TwapOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadTwapUnSettlementHistory(
                StrategyTwapReq(entrustType, symbol, systemType))
                .subscribe(object : BaseHttpCallback<BaseResp<TwapOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<TwapOrderResp>?): Boolean {
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

    /**
     * @Description: 查询历史委托新接口
     * @param startDateMillis 单位毫秒
     * @param endDateMillis 单位毫秒
     * @param hiddenCancel 0,不隐藏撤单，1,隐藏撤单
     */
fun queryOrderHistory(symbol: String, entrustType: Int, systemType: String, startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, id: Long, listener: HistoryListener?) {
        // req is built with the three base fields and then given the range, the cancel filter and
        // id by assignment. All four values reach the request exactly as passed in.
        var req = OrderHistoryBean.HistoryReq(entrustType, symbol, systemType)
        req.startDateMillis = startDateMillis
        req.endDateMillis = endDateMillis
        req.hiddenCancel = hiddenCancel
        req.id = id
        // The request goes to loadOrderHistoryNew. The response handling mirrors
        // queryUnSettlement: it checks data only, ignores resp.code, and reports through the
        // nullable HistoryListener.
        ServiceManager.getService(SpotApiService::class.java).loadOrderHistoryNew(req)
                .subscribe(object : BaseHttpCallback<BaseResp<OrderHistoryBean.HistoryResp>>(this) {
                    override fun onResponse(resp: BaseResp<OrderHistoryBean.HistoryResp>?): Boolean {
                        if (resp?.data != null) {
                            listener?.onLoaded(resp.data);
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        listener?.onError(e)
                        return true
                    }

                })
    }

/**
 * The history variants pass the range, the cancel filter and id to StrategyHistoryReq by position.
 * startDateMillis, endDateMillis and id are all Long, so swapping any of them still compiles and
 * silently sends the wrong query.
 */
fun queryPlanHistory(symbol: String, entrustType: Int, systemType: String, startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, id: Long, success:(PlanOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadPlanHistory(
                StrategyHistoryReq(entrustType, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel, id))
                .subscribe(object : BaseHttpCallback<BaseResp<PlanOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<PlanOrderResp>?): Boolean {
                        // Same gate as the open-order strategy queries: a nonzero code or null
                        // data calls no lambda.
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

/**
 * Track-order history, identical in shape to queryPlanHistory apart from the endpoint and response
 * type.
 */
fun queryTrackHistory(symbol: String, entrustType: Int, systemType: String, startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, id: Long, success:(TrackOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadTrackHistory(
                StrategyHistoryReq(entrustType, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel, id))
                .subscribe(object : BaseHttpCallback<BaseResp<TrackOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<TrackOrderResp>?): Boolean {
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

/**
 * Iceberg history, identical in shape to queryPlanHistory apart from the endpoint and response
 * type.
 */
fun queryIcebergHistory(symbol: String, entrustType: Int, systemType: String, startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, id: Long, success:(IcebergOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadIcebergHistory(
                StrategyHistoryReq(entrustType, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel, id))
                .subscribe(object : BaseHttpCallback<BaseResp<IcebergOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<IcebergOrderResp>?): Boolean {
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

/**
 * This call reuses the TWAP open-order endpoint. What sets it apart from queryTwapUnSettlement is
 * the longer request: the range, the cancel filter, the string argument before id, and id itself.
 */
fun queryTwapHistory(symbol: String, entrustType: Int, systemType: String, startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, id: Long, success:(TwapOrderResp) -> Unit, error:(Throwable) -> Unit) {
        ServiceManager.getService(SpotApiService::class.java).loadTwapUnSettlementHistory(
                StrategyTwapReq(entrustType, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel, "1", id))//type 1 委托历史
                .subscribe(object : BaseHttpCallback<BaseResp<TwapOrderResp>>(this) {

                    override fun onResponse(resp: BaseResp<TwapOrderResp>?): Boolean {
                        if (null != resp && resp.code == 0 && resp.data != null) {
                            success.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                })
    }

    /**
     * The order id is a String here, while the strategy cancels take a Long id and, except for
     * TWAP, a type byte. The error lambda is non-null, as in the query methods.
     */
    override fun cancelOrder(symbol: String, orderId: String, success: (BaseResp<Long>) -> Unit, error: (Throwable) -> Unit) {
            ServiceManager.getService(SpotApiService::class.java).cancelOrder(symbol, orderId)
                .subscribe(object : BaseHttpCallback<BaseResp<Long>>(this) {
                    override fun onException(e: Throwable): Boolean {
                        error.invoke(e)
                        return true
                    }

                    override fun onResponse(resp: BaseResp<Long>?): Boolean {
                        // Any non-null response reaches success whatever its code. A rejected
                        // cancel therefore arrives through success, and the caller must check
                        // resp.code itself; error is called only from onException.
                        if (resp != null){
                            success.invoke(resp)
                        }
                        return true
                    }

                })
    }

    /**
     * Both lambdas are nullable, so a caller may pass null to ignore either outcome. The cancel
     * request is sent either way.
     */
    override fun cancelPlanOrder(symbol: String, id: Long, type: Byte, success: ((BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((Throwable) -> Unit)?) {
            ServiceManager.getService(SpotApiService::class.java).cancelPlanOrder(symbol, id, type)
                .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                    override fun onException(e: Throwable): Boolean {
                        error?.invoke(e)
                        return true
                    }

                    override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                        // A null resp is dropped; callers check resp.code.
                        resp?.let { success?.invoke(it) }
                        return true
                    }

                })
    }

    /**
     * Same contract as cancelPlanOrder: a nullable success and error, the same three-argument
     * service call, and the full BaseResp handed back.
     */
    override fun cancelTrackOrder(symbol: String, id: Long, type: Byte, success: ((BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((Throwable) -> Unit)?) {
        ServiceManager.getService(SpotApiService::class.java).cancelTrackOrder(symbol, id, type)
            .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                override fun onException(e: Throwable): Boolean {
                    error?.invoke(e)
                    return true
                }

                override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                    // As in cancelPlanOrder, with no code check.
                    resp?.let { success?.invoke(it) }
                    return true
                }

            }) }

    /**
     * Same contract as cancelPlanOrder, sent to the iceberg cancel endpoint with the same symbol,
     * id and type arguments.
     */
    override fun cancelIcebergOrder(symbol: String, id: Long, type: Byte, success: ((BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((Throwable) -> Unit)?) {
            ServiceManager.getService(SpotApiService::class.java).cancelIcebergOrder(symbol, id, type)
                .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                    override fun onException(e: Throwable): Boolean {
                        error?.invoke(e)
                        return true
                    }

                    override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                        // As in cancelPlanOrder, with no code check.
                        resp?.let { success?.invoke(it) }
                        return true
                    }

                })
        }

    /**
     * The TWAP cancel takes no type argument. Otherwise it behaves like the other strategy cancels
     * and passes the whole response to success.
     */
    override fun cancelTwapOrder(symbol: String, id: Long, success: ((BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((Throwable) -> Unit)?) {
        ServiceManager.getService(SpotApiService::class.java).cancelTwapOrder(symbol, id)
            .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                override fun onException(e: Throwable): Boolean {
                    error?.invoke(e)
                    return true
                }

                override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                    // As in cancelPlanOrder, with no code check.
                    resp?.let { success?.invoke(it) }
                    return true
                }

            })
    }

    /**
     * Callback pair for queryUnSettlement: onLoaded receives the unwrapped non-null data, and
     * onError, inherited from ThrowableCallback, receives failures from onException.
     */
    interface UnSettlementListener : ThrowableCallback {
        fun onLoaded(resp: OrderHistoryBean.Resp)
    }

    /**
     * Counterpart for queryOrderHistory; it receives HistoryResp instead of Resp and has the same
     * null-data and ignored-code behaviour.
     */
    interface HistoryListener : ThrowableCallback {
        fun onLoaded(resp: OrderHistoryBean.HistoryResp)
    }

}
