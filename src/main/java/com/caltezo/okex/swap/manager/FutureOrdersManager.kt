/*
 * Keeps one shared list of open futures orders for a single contract, loads it over HTTP and then
 * keeps it current from websocket pushes, notifying a callback registered per contract. subscribe
 * sets the current contract and starts fetchOrders, which clears the list, requests the orders,
 * merges them in and invokes the callbacks with true, then can open the websocket subscription.
 * Each pushed batch goes through dispatchOrders: convertOrder turns every bean into a display
 * order, applyOrderUpdate merges it by status, and callbacks are invoked with false.
 * currentContract, orders and callBacks are shared by all of these, and reset clears the contract
 * and list and passes this object to SubHelper.unsubscribe.
 */
package com.caltezo.okex.swap.manager

import android.text.format.DateUtils
import com.caltezo.biz.R
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.swap.OrderBean
import com.caltezo.biz.bean.swap.SwapFutureGetOrderReq
import com.caltezo.biz.bean.swap.SwapFutureGetOrderRes
import com.caltezo.biz.bean.ws.WsBean.MyFuturesTradeResp
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.DateParser
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapArgs
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.core.util.Formats
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import java.text.SimpleDateFormat
import java.util.Date

object FutureOrdersManager {
    /**
     * Empty means no contract is loaded, which makes subscribe skip replaying the cached list.
     */
    private var currentContract: String = ""
    /**
     * The same list instance is handed to every callback, so receivers see later merges into it.
     */
    private val orders = arrayListOf<MyFuturesTradeResp.Order>()
    /**
     * Keyed by contract, so registering again for a contract replaces its earlier callback; the
     * Boolean is true after an HTTP load and false after a websocket push.
     */
    private val callBacks = hashMapOf<String, (ArrayList<MyFuturesTradeResp.Order>, Boolean) -> Unit>()

    /**
     * Example: subscribe("A") twice without force requests once, and the second call replays the
     * cached list with true; switching to "B" or passing force reloads.
     */
    fun subscribe(
        contract: String,
        callBack: (ArrayList<MyFuturesTradeResp.Order>, Boolean) -> Unit,
        force: Boolean = false,
        needSub: Boolean = true
    ) {
        callBacks[contract] = callBack
        if (currentContract != contract || force) {
            currentContract = contract
            fetchOrders(needSub)
        } else if (currentContract.isNotEmpty()) {
            callBack(orders, true)
        }
    }

    private fun fetchOrders(needSub: Boolean) {
        // Cleared before the request so pushes that arrive while it runs merge into an empty list.
        orders.clear()
        val req = SwapFutureGetOrderReq().apply {
            contract = currentContract
            status = 50
            history = 0
            systemType = -1
        }
        ServiceManager.getService(SwapApiService::class.java)!!
            .swapLoadFuturesOrders(req)
            .subscribe(object : HttpCallback<BaseResp<SwapFutureGetOrderRes>>(this) {
                override fun onResponse(resp: BaseResp<SwapFutureGetOrderRes>?): Boolean {
                    // req.contract holds the contract from request time, so a response for a
                    // contract replaced in the meantime is dropped without touching the list.
                    if (req.contract != currentContract) return false
                    if (resp != null && resp.code == 0) {
                        resp.data?.orders?.let {
                            // Cleared again because websocket pushes may have filled the list
                            // during the request.
                            if (orders.size > 0) {
                                orders.clear()
                            }
                            for (order in convertOrders(it)) {
                                // first = true appends, keeping the server's order for the initial
                                // load.
                                applyOrderUpdate(orders, order, true)
                            }
                        }
                        callBacks.forEach {
                            if (it.key == req.contract) it.value.invoke(orders, true)
                        }
                    }
                    // Runs after any response, including a non-zero code, but not from onFail.
                    if (needSub) {
                        subscribeWsOrders()
                    }
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    return true
                }
            })
    }

    private fun subscribeWsOrders() {
        WsSessionManager.createService(WsService3::class.java)
            .subSwapFutureOrder(WsSwapArgs.getArgs("order", currentContract))
            .subscribe(object : WsCallBack<WsSwapResp<ArrayList<OrderBean>>>(this, "futures_order") {
                override fun onFail(e: WsException?) {
                    e?.printStackTrace()
                }

                override fun onResp(resp: WsSwapResp<ArrayList<OrderBean>>?) {
                    // Keeps only entries for the contract current when the push arrives; a null
                    // payload becomes an empty batch that still triggers the callbacks.
                    val data = resp?.data?.filter {
                        it.contract == currentContract
                    }
                    dispatchOrders(arrayListOf<OrderBean>().apply { data?.let { addAll(it) } }, currentContract)
                }

            })
    }

    /**
     * Every batch merges into the single shared list whatever contract is passed; the contract
     * only picks which callback fires.
     */
    fun dispatchOrders(
        datas: ArrayList<OrderBean>,
        contract: String
    ) {
        datas.forEach {
            val order = convertOrder(it, true)
            applyOrderUpdate(orders, order)
        }
        callBacks.forEach {
            if (it.key == contract) it.value.invoke(orders, false)
        }
    }

    private fun applyOrderUpdate(
        list: ArrayList<MyFuturesTradeResp.Order>,
        order: MyFuturesTradeResp.Order,
        first: Boolean = false
    ) {
        // Status 1 replaces an order in place or inserts it, -1 and 0 insert only unknown ids, and
        // any other status removes the order. Example: a status 1 push for an id at index 2
        // replaces index 2, while a new id goes to the front, or to the end during the initial
        // load.
        when (order.status) {
            -1, 0 -> {
                var existing = list.firstOrNull { it.orders_id == order.orders_id }
                if (existing == null) {
                    if (first) list += order else list.add(0, order)
                }
            }
            1 -> {
                var index = list.indexOfFirst { it.orders_id == order.orders_id }
                if (index != -1) {
                    list[index] = order
                } else {
                    if (first) list += order else list.add(0, order)
                }
            }
            else -> {
                val existing = list.firstOrNull { it.orders_id == order.orders_id }
                if (existing != null) {
                    list.remove(existing)
                }
            }
        }
    }

    fun convertOrders(beans: ArrayList<OrderBean>): List<MyFuturesTradeResp.Order> {
        val list = arrayListOf<MyFuturesTradeResp.Order>()
        for (bean in beans) {
            list.add(convertOrder(bean))
        }
        return list
    }

    /**
     * Builds display strings: side 1 or 2 with systemType 0 to 4 sets the label, typeColor and
     * flags, and any other combination leaves them unset.
     */
    fun convertOrder(orderResult: OrderBean, shouldFetchOrders: Boolean = false): MyFuturesTradeResp.Order {
        val order = MyFuturesTradeResp.Order()
        order.orders_id = orderResult.id
        order.contract = orderResult.contract
        order.symbol = orderResult.coinName
        val app = BizModule.application

        when (orderResult.side) {
            1 -> {//买
                when (orderResult.systemType) {
                    0, 1 -> {
                        order.type = app.getString(R.string.swap_long_01)
                        order.typeColor = 1
                        order.isFutureOpenOrder = true
                    }
                    2 -> {
                        order.type = app.getString(R.string.swap_long_02);
                        order.typeColor = 0;
                    }
                    3 -> {
                        order.type = app.getString(R.string.swap_long_03)
                        order.typeColor = 0;
                    }
                    4 -> {
                        order.type = app.getString(R.string.swap_long_04)
                        order.typeColor = 0;
                        order.isShowCancel = false;
                    }
                }
            }
            2 -> {//卖
                when (orderResult.systemType) {
                    0, 1 -> {
                        order.type = app.getString(R.string.swap_short_01)
                        order.typeColor = 0
                        order.isFutureOpenOrder = true
                    }
                    2 -> {
                        order.type = app.getString(R.string.swap_short_02)
                        order.typeColor = 1
                    }
                    3 -> {
                        order.type = app.getString(R.string.swap_short_03)
                        order.typeColor = 1
                    }
                    4 -> {
                        order.type = app.getString(R.string.swap_short_04)
                        order.typeColor = 1
                        order.isShowCancel = false
                    }
                }
            }
        }

        // 张或者usdt      --switch
        val symbol = SwapViewConfig.getInstance().defaultContract
        val code = SwapViewConfig.getInstance().getContractAliasFor(orderResult.contract)
        // Setting 1 shows raw counts; otherwise counts become coin size via unitAmount / price.
        // Example: unitAmount 10, price 5 gives coinSize 2, so amount 3 shows as 6 with
        // sizePrecision digits.
        if (SwapSettings.getAmount(app) == 1) {//张
            order.amount = app.getString(R.string.futures_orders_format_amount, Formats.formatNumberNoGrouping(orderResult.amount))
            order.filled = app.getString(R.string.futures_orders_format_amount, Formats.formatNumberNoGrouping(orderResult.dealAmount))
        } else {//usdt
            val coinSize: Double = orderResult.unitAmount / orderResult.price
            val future = FuturesCoinManager.findContract(orderResult.contract)
            // When the contract isn't found, amount and filled stay unset in this branch.
            future?.let {
                val sizePrecision = SwapViewConfig.getInstance().sizePrecision
                val symbol = SwapViewConfig.getInstance().getContractAlias()
                order.amount = symbol + formatUp(sizePrecision, orderResult.amount * coinSize)
                order.filled = symbol + formatUp(sizePrecision, orderResult.dealAmount * coinSize)
            }
        }

        // 转换价格 --price
        order.rate =
            symbol + SwapSettings.getPriceFormat(app, SwapViewConfig.getInstance().contractName).format(orderResult.price.scalePrice())

        val sizePrecision = SwapViewConfig.getInstance().sizePrecision
        order.bond = code + formatUp(sizePrecision, orderResult.openMarginHold)

        val date = DateParser.parseTimestamp(orderResult.createTime)
        // Orders from today show the time of day and older ones show month-day, both in the
        // device's default time zone.
        if (DateUtils.isToday(date)) {
            order.createDate = SimpleDateFormat("HH:mm").format(Date(date))
        } else {
            order.createDate = SimpleDateFormat("MM-dd").format(Date(date))
        }
        order.status = orderResult.status
        order.title = SwapViewConfig.getEndTitle(orderResult.contract)

        return order
    }

    // scales the price by the exchange rate
    private fun Double.scalePrice(): Double {
        return this * ExchangeRateHelper.getExchangeRate()
    }

    /**
     * Callbacks survive a reset, so a later subscribe still reaches receivers registered earlier
     * unless clearCallBacks runs.
     */
    fun reset() {
        currentContract = ""
        orders.clear()
        SubHelper.unsubscribe(this)
    }

    fun clearCallBacks() {
        callBacks.clear()
    }

}
