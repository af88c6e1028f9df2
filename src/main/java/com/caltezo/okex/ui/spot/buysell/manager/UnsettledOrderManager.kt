/*
 * Keeps one shared list of open orders for a trading pair and system type, and hands that same
 * list object to every registered callback. A subscribe with a new pair, a new system type or
 * forceRefresh clears the list and loads it over HTTP. Only after the first response fills the
 * list does the websocket order subscription open. Websocket messages are merged in one order at a
 * time, while a websocket failure starts a five-second HTTP poll that rebuilds the list.
 * mergeOrder alone decides whether an order is added, replaced or removed.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean.OrderItem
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
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 未成交订单管理器
 * UI层引用, 仅需要调用subscribe即可
 */
object UnsettledOrderManager {

    /**
     * 未成交委托缓存列表
     */
    private val unsettledOrders = arrayListOf<OrderItem>()

    /**
     * 定时器
     */
    private var pollDisposable: Disposable? = null

    /**
     * 委托列表回调
     */
    private val callbacks = hashMapOf<String, (ArrayList<OrderItem>) -> Unit>()

    /**
     * 当前交易对
     */
    private var currentSymbol = ""

    /**
     * 当前系统类型
     */
    private var currentSystemType = "0"

    /**
     * 订阅下单回调
     */
    fun subscribe(type:String, symbol: String, systemType: String, forceRefresh: Boolean = false,
                   callBack: (ArrayList<OrderItem>) -> Unit) {
        // Callbacks are keyed by type, so subscribing again with the same type replaces the
        // earlier callback.
        callbacks[type] = callBack
        //交易对切换或强制刷新时重新获取当前委托列表
        if (currentSymbol != symbol || currentSystemType != systemType || forceRefresh) {
            currentSymbol = symbol
            currentSystemType = systemType
            // The fetch result goes to all callbacks, including this one, so the callback is not
            // called directly here.
            fetchUnsettled()
        } else {
            // While currentSymbol is empty, no callback runs.
            if (currentSymbol.isNotEmpty())
            //如果未改变, 将缓存中的委托列表返回
                callBack(unsettledOrders)
        }
    }

    /**
     * 刷新委托列表
     */
    fun refresh() {
        if (currentSymbol.isNotEmpty()) {
            fetchUnsettled()
        }
    }

    /**
     * 获取当前委托列表
     */
    private fun fetchUnsettled() {
        // Until the response arrives, a subscribe for the same symbol gets this emptied list.
        unsettledOrders.clear()
        ServiceManager.getService(SpotApiService::class.java).loadUnSettlement(OrderHistoryBean.Req(1, currentSymbol, currentSystemType))
                .subscribe(object : BaseHttpCallback<BaseResp<OrderHistoryBean.Resp>>(this) {
                    override fun onResponse(resp: BaseResp<OrderHistoryBean.Resp>?): Boolean {
                        resp?.data?.orders?.let {
                            // With fromHttp set to true, orders are appended in response order, so
                            // the list keeps the server's ordering.
                            it.forEach { item -> mergeOrder(unsettledOrders, item, true) }
                        }
                        // Callbacks run even when the response carries no orders; in that case
                        // they receive the emptied list.
                        callbacks.values.forEach { it(unsettledOrders) }
                        // The websocket starts only after a response arrives. If the request
                        // throws, neither the websocket nor polling starts.
                        subscribeOrders() //启动当前交易对的委托订阅
                        return true
                    }
                    override fun onException(e: Throwable?): Boolean {
                        return true
                    }
                })
    }

    /**
     * 订阅当前交易对委托ws
     */
    private fun subscribeOrders() {
        pollDisposable?.dispose()
        val splitSymbol = currentSymbol.split("_")
        // The symbol must contain an underscore here as well: eth_btc splits into eth and btc.
        WsSessionManager.createService(WsService2::class.java).subOrder(WsBean("spot", "order", splitSymbol[0], splitSymbol[1], "0"))
                .subscribe(object : WsCallBack<WsResp<OrderItem>>(this@UnsettledOrderManager, "f_order") {
                    override fun onResp(resp: WsResp<OrderItem>?) {
                        pollDisposable?.dispose() //订阅成功, 停止轮询
                        resp?.let {
                            mergeOrder(unsettledOrders, it.data)
                        }
                        callbacks.values.forEach { it(unsettledOrders) }
                    }

                    override fun onFail(exception: WsException?) {
                        schedulePoll() //订阅失败, 开始轮询
                    }
                })
    }

    /**
     * 定时轮询委托
     */
    private class OrderPoller(private val owner: UnsettledOrderManager) : Consumer<Long> {
        override fun accept(tick: Long?) {
            owner.pollUnsettled()
        }
    }

    /**
     * 开启定时器
     */
    private fun schedulePoll() {
        pollDisposable?.dispose()
        pollDisposable = null
        // The first poll comes five seconds after the failure, since interval does not emit at
        // once.
        pollDisposable = Observable.interval(5L, TimeUnit.SECONDS).subscribe(OrderPoller(this))
    }

    private fun pollUnsettled() {
        ServiceManager.getService(SpotApiService::class.java).loadUnSettlement(OrderHistoryBean.Req(1, currentSymbol, currentSystemType))
                .subscribe(object : HttpCallback<BaseResp<OrderHistoryBean.Resp>>(UnsettledOrderManager, "spot_order") {
                    override fun onResponse(resp: BaseResp<OrderHistoryBean.Resp>?): Boolean {
                        // Each poll discards the merged state and rebuilds the list from the
                        // response, so a response without orders leaves an empty list.
                        unsettledOrders.clear()
                        resp?.data?.orders?.let {
                            it.forEach { item -> mergeOrder(unsettledOrders, item, true) }
                        }
                        callbacks.values.forEach { it(unsettledOrders) }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }
                })
    }

    /**
     * 合并当前委托
     */
    private fun mergeOrder(l: ArrayList<OrderItem>, item: OrderItem, fromHttp: Boolean = false) {
        // Status 0 adds an order only when its id is absent; an existing entry stays as it is.
        // HTTP items go to the end and websocket items go to the front.
        if (item.status == 0) {
            val exist = l.firstOrNull { it.id == item.id }
            if (exist == null) {
                if (fromHttp) {
                    l.add(item)
                } else {
                    l.add(0, item)
                }
            }
        } else if (item.status == 1) {
            // Status 1 replaces the entry with the same id in place, keeping its position. An
            // unknown id is added in the same way as a status 0 order.
            val index = l.indexOfFirst { it.id == item.id }
            if (index != -1) {
                l[index] = item
            } else if (fromHttp){
                l.add(item)
            } else {
                l.add(0, item)
            }
        } else {
            // Any other status removes the order by id. For example, the list [id 7, status 0]
            // plus a websocket item with id 7 and status 2 leaves an empty list. Unknown ids are
            // ignored.
            val exist = l.firstOrNull { it.id == item.id }
            exist?.let {
                l.remove(it)
            }
        }
    }

    /**
     * 反订阅及清空数据
     */
    fun unsubscribe() {
        pollDisposable?.dispose() //停止轮询
        // An empty symbol makes refresh do nothing, and a later subscribe with any symbol
        // refetches.
        currentSymbol = "" //清空交易对缓存
        pollDisposable = null
        SubHelper.unsubscribeAll(this) //取消订阅
    }

    /**
     * 清空回调
     */
    fun clearCallbacks() {
        callbacks.clear()
    }

    /**
     * Removes the callback stored under type. The same string is also compared with
     * currentSystemType, so a type equal to it, such as the default "0", resets the system type as
     * well.
     */
    fun removeCallback(type: String) {
        // With an empty system type, the next subscribe with a non-empty systemType counts as a
        // change and refetches.
        if (currentSystemType == type)
            currentSystemType = ""
        callbacks.remove(type)
    }
}
