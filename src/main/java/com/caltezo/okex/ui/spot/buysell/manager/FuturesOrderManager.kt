/*
 * Keeps one in-memory list of pending futures orders for the current symbol and contract id. The
 * list is loaded once over HTTP and then kept current by a websocket order push. watchOrders
 * registers a callback per symbol and reloads only when the symbol, the contract id or force
 * changes; otherwise it replays the cached list. fetchOrders converts each server result with
 * convertOrder, merges it into the list through updateOrders, notifies every callback with true
 * and only then subscribes to the push. Each push message takes the same convert-and-merge path
 * and notifies with false.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import android.text.format.DateUtils
import com.caltezo.biz.R
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.util.Formats
import com.caltezo.rxutils.SubHelper
import java.text.SimpleDateFormat
import java.util.Date

object FuturesOrderManager {

    /**
     * An empty symbol means no list is loaded. watchOrders checks it before replaying the cache,
     * and reset sets it back to empty.
     */
    private var symbol: String = ""
    /**
     * reset leaves this unchanged. After reset any non-empty symbol still differs from the emptied
     * symbol, so the next watch always reloads.
     */
    private var contractId: Long = 0

    /**
     * Every callback receives this same list instance rather than a snapshot, so later merges
     * change what earlier receivers hold.
     */
    private val orders = arrayListOf<WsBean.MyFuturesTradeResp.Order>()
    /**
     * Keyed by symbol, so watching the same symbol again replaces the earlier callback. Every
     * entry is notified on each load and push, whatever symbol it was registered under.
     */
    private val callBacks = hashMapOf<String, ((ArrayList<WsBean.MyFuturesTradeResp.Order>, servered: Boolean) -> Unit)>()

    fun reset() {
        symbol = ""
        orders.clear()
        // Passes this object, which is the owner given to both the HTTP and the websocket
        // callbacks. The callbacks map is kept until clearCallBacks.
        SubHelper.unsubscribe(this)
    }

    fun clearCallBacks() {
        callBacks.clear()
    }

    /**
     * Example: watchOrders("a", 1, cb) starts a load. A repeat with the same arguments calls
     * cb(orders, true) at once from the cache, and force = true reloads anyway.
     */
    fun watchOrders(symbol: String, contractId: Long, callBack: ((orders: java.util.ArrayList<WsBean.MyFuturesTradeResp.Order>, server: Boolean) -> Unit), force: Boolean = false) {
        callBacks[symbol] = callBack
        if (this.symbol != symbol || this.contractId != contractId || force) {
            this.symbol = symbol
            this.contractId = contractId
            fetchOrders()
        }else {
            // If both the stored and the passed symbol are empty and the ids match, no load starts
            // and the callback is never called.
            if(this.symbol.isNotEmpty()){
                callBack(orders, true)
            }
        }
    }

    private fun fetchOrders() {
        // The list stays empty from this point until the response arrives.
        orders.clear()
        val req = FutureGetOrderRequest.FutureGetOrderReq()
        req.symbol = symbol
        req.contractId = contractId
        req.status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING
        WsSessionManager
                .createService(ApiService::class.java)!!
                .loadFuturesOrders(req)
                .subscribe(object : HttpCallback<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>>(this) {
                    override fun onResponse(resp: BaseResp<FutureGetOrderRequest.FutureGetOrderRes>?): Boolean {
                        if (resp?.data != null && resp.data.orders != null) {
                            // The list is cleared again so the response replaces whatever the list
                            // holds when it arrives.
                            if (orders.size > 0) {
                                orders.clear()
                            }
                            // With sorted = true, orders are appended in server order. Duplicate
                            // order ids are merged by status rules instead of being added twice.
                            for (order in convertOrders(resp.data.orders)) {
                                updateOrders(orders, order, true)
                            }
                        }

                        // Callbacks run even when the response carries no orders, and then they
                        // receive the empty list.
                        for (mutableEntry in callBacks) {
                            val value = mutableEntry.value
                            value.invoke(orders, true)
                        }
                        // The push is subscribed only after the first snapshot is in place, so
                        // pushed changes merge into a loaded list.
                        subscribeOrderPush()
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return true
                    }
                })
    }

    private fun subscribeOrderPush() {
        //订阅订单推送
        val req = FuturesUtils.newWsBean("order", symbol, "")
        WsSessionManager.createService(WsService2::class.java)
        .subFutureOrder(req)
        .subscribe(object : WsCallBack<WsResp<FutureGetOrderRequest.OrderResult>>(this, "futures_order") {
            override fun onResp(resp: WsResp<FutureGetOrderRequest.OrderResult>?) {
                if (resp?.data != null) {
                    // The pushed order's symbol is overwritten with resp.base before conversion,
                    // so convertOrder reads that value.
                    resp.data.symbol = resp.base;
                    // Here sorted = true makes convertOrder compute the bond from the unfilled
                    // amount. Orders from the initial load keep the server's bond.
                    val order = convertOrder(resp.data, true)
                    // With sorted = false, a pushed order that is not yet in the list goes to the
                    // front.
                    updateOrders(orders, order, false)
                    for (mutableEntry in callBacks) {
                        val value = mutableEntry.value
                        value.invoke(orders, false)
                    }
                }
            }

            override fun onFail(e: WsException?) {
                e?.printStackTrace()
            }
        })
    }

    /**
     * Status 0 adds the order only when its id is absent, and never replaces an existing entry.
     * Status 1 replaces the entry in place or adds it. Any other status removes the entry with
     * that id. An order is added at the end when sorted is true and at the front otherwise.
     */
    private fun updateOrders(list: ArrayList<WsBean.MyFuturesTradeResp.Order>, order: WsBean.MyFuturesTradeResp.Order, sorted: Boolean = false) {
        when (order.status) {
            0 -> {
                val existsOrder = list.firstOrNull { it.orders_id == order.orders_id }

                if (existsOrder == null) {
                    if (sorted) {
                        list.add(order)
                    } else {
                        list.add(0, order)
                    }
                }
            }
            1 -> {
                val existsIndex = list.indexOfFirst { it.orders_id == order.orders_id }
                if (existsIndex != -1) {
                    list[existsIndex] = order
                } else {
                    if (sorted) {
                        list.add(order)
                    } else {
                        list.add(0, order)
                    }
                }
            }
            else -> {
                val existsIndex = list.firstOrNull { it.orders_id == order.orders_id }
                if (existsIndex != null) {
                    list.remove(existsIndex)
                }
            }
        }
    }

    fun convertOrders(orders: ArrayList<FutureGetOrderRequest.OrderResult>): List<WsBean.MyFuturesTradeResp.Order> {
        val result = arrayListOf<WsBean.MyFuturesTradeResp.Order>()
        for (it in orders) {
            result.add(convertOrder(it))
        }
        return result
    }

    /**
     * Fields not covered by a case below keep the defaults of a new Order.
     */
    fun convertOrder(it: FutureGetOrderRequest.OrderResult, sorted: Boolean = false): WsBean.MyFuturesTradeResp.Order {
        val order = WsBean.MyFuturesTradeResp.Order()
        order.orders_id = "" + it.orderId
        order.contractId = it.contractId
        order.symbol = it.symbol

        val context = BizModule.application
        // Types 1 and 2 mark open orders. Color 1 goes to open long and close short, color 0 to
        // the other two. Any other type leaves type and typeColor unset.
        when (it.type) {
            1 -> {//开多
                order.type = context.getString(R.string.futures_order_list_open_long)
                order.typeColor = 1
                order.isFutureOpenOrder = true
            }
            2 -> {//开空
                order.type = context.getString(R.string.futures_order_list_open_short)
                order.typeColor = 0
                order.isFutureOpenOrder = true
            }
            3 -> {//平多
                order.type = context.getString(R.string.futures_order_list_close_long)
                order.typeColor = 0
            }
            4 -> {//平空
                order.type = context.getString(R.string.futures_order_list_close_short)
                order.typeColor = 1
            }
        }
        val contractSelector = FuturesViewConfig.getInstance()

        val currencyMark = contractSelector.getNativeCurrencyMark()
        val marginCurrencyMark = contractSelector.getSymbolLabel(it.symbol)

        if (FuturesSettings.getAmountType(context) == 1) {
            order.amount = context.getString(R.string.futures_orders_format_amount, Formats.formatNumberNoGrouping(it.amount))
            order.filled = context.getString(R.string.futures_orders_format_amount, Formats.formatNumberNoGrouping(it.dealAmount))
        } else {
            // Example: unitAmount 100 and price 50 give 2 per contract, so an amount of 3 shows as
            // 6. Both fields stay unset when no coin is found for the contract id.
            val contracts = it.unitAmount / it.price
            val coin = FuturesCoinManager.getCoinByContractId(it.contractId)
            if (coin != null) {
                order.amount = contractSelector.symbolMark + formatUp(contractSelector.maxSizeDigit, it.amount * contracts)
                order.filled = contractSelector.symbolMark + formatUp(contractSelector.maxSizeDigit, it.dealAmount * contracts)
            }

        }

        // The price is scaled by the USD/CNY rate and formatted with the selected symbol's price
        // format, not the order's own symbol.
        order.rate = currencyMark + FuturesSettings.getPriceFormat(context, contractSelector.getSelectedSymbol()).format(scalePrice(it.price))
        //保证金

        if (sorted) {
            // Example: amount 10, dealAmount 4, unitAmount 100, price 50 and leverRate 10 give 6 *
            // 100 / 50 / 10 = 1.2.
            val bond = (it.amount - it.dealAmount) * it.unitAmount / it.price / it.leverRate
            order.bond = marginCurrencyMark + formatUp(contractSelector.maxSizeDigit, bond)
        } else {
            order.bond = marginCurrencyMark + formatUp(contractSelector.maxSizeDigit, it.bond)
        }


        // createDate is treated as epoch milliseconds. An order from today shows its time, and an
        // older order shows its month and day.
        if (DateUtils.isToday(it.createDate)) {
            order.createDate = SimpleDateFormat("HH:mm").format(Date(it.createDate))
        } else {
            order.createDate = SimpleDateFormat("MM-dd").format(Date(it.createDate))
        }
        order.status = it.status
        order.title = contractSelector.getContractDisplayName(it.contractId)
        return order
    }

    //价格转换显示
    private fun scalePrice(price: Double): Double {
        return price * UserExchangeRate.getUsdCnyRate()
    }


}
