/*
 * Drives an abstract spot buy/sell screen by holding the selected coin pair, latest ticker, depth
 * snapshot, depth gears and open orders, and pushing them to a BuySellContract.View2. Subclasses
 * supply the market type, the coin-pair and balance streams, and the trading permission. After
 * attachView, reload loads the pairs, picks one through CoinPairsManager, and updateCoin resets
 * the view, starts the depth and ticker feeds and loads account state (orders, balance,
 * trade-password check). An order runs from onClick through validateOrder and submitOrder, an
 * optional password dialog, the strategy's fetchData and finally onOrderResult. Callbacks can
 * arrive after the pair has changed, so several handlers compare symbols before using their data.
 */
package com.caltezo.okex.ui.spot.buysell

import android.view.View
import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.coin.getDepthGearName
import com.caltezo.okex.config.isBuySellPanelEnabled
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthManager
import com.caltezo.okex.ui.spot.buysell.manager.TickerManager
import com.caltezo.okex.ui.spot.buysell.manager.UnsettledOrderManager
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean
import com.caltezo.okex.ui.spot.view.DepthView
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

abstract class BuySellPresenter : View.OnClickListener, BuySellContract.Presenter {
    var coinPairs: CoinPairsBean.CoinPairsResp? = null
    var view: BuySellContract.View2? = null
        private set
    private var ticker: TickerBean.Resp.DataBean? = null
    /**
     * onCoinSelected runs before the backing field is assigned, so inside it currentCoin still
     * returns the previous pair; the value passed can be null.
     */
    var currentCoin: CoinPairsBean.CoinPairsItem? = null
        set(value) {
            onCoinSelected(value)
            field = value
        }
    /**
     * Depth gears from DepthGearManager, null until the first gear response; selectGear keeps
     * exactly one item flagged isSelected.
     */
    var orderItems: ArrayList<DepthGearItem>? = null
    var strategy: StrategyBean? = null

    private var depth: BuySellDepthBean.Depth? = null // 盘口赋值

    val orderRequester = SpotTradeApi()
    private var orderHistory = ArrayList<OrderHistoryBean.OrderItem>()
    /**
     * Set from the trade-password check; when true, submitOrder asks for the password before
     * sending. reload resets it to false until the check answers again.
     */
    var checkedOut = false // 是否校验交易密码
    var tradeType = 1 // 交易类型：1买入2卖出
    /**
     * Handed to the strategy picker in attachView; the chosen strategy is what validateOrder,
     * isStrategyReady and sendOrder later use.
     */
    private val depthCallback: (StrategyBean?) -> Unit = { strategy = it }
    private val balanceCallback: () -> Unit = { onDepositClick() }
    /**
     * False while the incremental depth feed is active and true for the full feed; forwarded to
     * DepthManager.createDepth on each render.
     */
    private var depthEnabled = true
    /**
     * Time of the last depth render. It starts at construction, so depth updates in the first 300
     * ms are dropped.
     */
    private var lastDepthTime = System.currentTimeMillis()

    abstract fun subscribeCoinPairs(callback: (CoinPairsBean.CoinPairsResp) -> Unit)

    abstract fun subscribeBalance(callback: (BalanceBean.Resp) -> Unit)

    abstract fun onCoinSelected(item: CoinPairsBean.CoinPairsItem?)

    open fun onCoinChanged(item: CoinPairsBean.CoinPairsItem) = Unit

    abstract fun canTrade(): Boolean

    abstract val marketType: String


    override fun attachView(baseView: BuySellContract.View2) {
        view = baseView
        view?.clearDepth()
        view?.setOnPriceSelectedListener(object : DepthView.OnPriceSelectedListener {
            override fun onPriceSelected(isAsk: Boolean, decimal: Int, selectedPrice: Double, selectedSummation: Double) {
                // Tapping an ask row while selling, or a bid row while buying, fills only the
                // price; the opposite side also fills the cumulative summation. Example: buying
                // (tradeType 1) and tapping an ask makes both tests false, so the summation is
                // passed.
                if (isAsk && tradeType == 2 || !isAsk && tradeType == 1) {
                    updateDepth(selectedPrice, null, decimal)
                } else {
                    updateDepth(selectedPrice, selectedSummation, decimal)
                }
            }
        })
        view?.setDecimalScale(tradeType)
        view?.setMarketType(marketType)
        view?.showStrategyPicker(depthCallback, balanceCallback)
    }

    private fun getLastPrice(): Double {
        // Returns -1.0 when there is no ticker, its last price is empty, or it belongs to another
        // symbol, so a stale price is never shown for a new pair.
        return if (ticker?.last.isNullOrEmpty() || ticker?.symbol != currentCoin?.symbol) {
            -1.0
        } else {
            ticker!!.last.toDouble()
        }
    }

    /**
     * 加载币币对
     */
    private fun loadCoinPairs() {
        subscribeCoinPairs { resp ->
            this.coinPairs = resp
            if (this.coinPairs != null && this.coinPairs!!.isNotEmpty()) {
                val oldPair = currentCoin
                // True when a pair is already stored for this market and either no coin is
                // selected yet or the current symbol is still listed. Example: the current pair is
                // missing from the new list, so this is false and the first listed pair is stored
                // instead.
                val newPair = CoinPairsManager.getPairForSystem(marketType) != null && (oldPair == null || coinPairs!!.any { it.symbol == oldPair.symbol })
                if (!newPair) {
                    CoinPairsManager.setPairForSystem(marketType, coinPairs!![0])
                }
                // A matching current pair is only redisplayed, which avoids resetting the form and
                // restarting the feeds.
                if (oldPair != null && oldPair.symbol == CoinPairsManager.getPairForSystem(marketType)!!.symbol) {
                    view?.showCoinPair(oldPair)
                } else {
                    // updateCoin compares against the previous pair and then assigns through the
                    // setter, so onCoinSelected fires there.
                    updateCoin(CoinPairsManager.getPairForSystem(marketType)!!)
                }
            }
        }
    }

    override fun onCoinPairChanged(coinType: CoinPairsBean.CoinPairsItem) {
        if (currentCoin != null) {
            // Reselecting the same symbol, or picking a pair whose online flag isn't 1, is
            // ignored, but only once a coin is selected; with no current coin any pair is
            // accepted.
            if (currentCoin!!.symbol == coinType.symbol || coinType.online != 1) {
                return
            }
        }

        CoinPairsManager.setPairForSystem(marketType, coinType)
        updateCoin(coinType)
    }

    private fun updateCoin(coinType: CoinPairsBean.CoinPairsItem) {
        // The symbol check below must run before currentCoin is assigned, because the assignment
        // changes what it compares against.
        view?.clearDepth()
        view?.onRefresh()
        view?.updateCoinPair(coinType)
        if (currentCoin == null || coinType.symbol != currentCoin!!.symbol) {
            //清理上个币币对的页面状态
            view?.showLoggedIn()
            view?.resetForm()
            // Dropping the ticker keeps getLastPrice at -1.0 until the new pair's first ticker
            // arrives.
            ticker = null
        }
        view?.hideEmpty()
        // 当前币对
        currentCoin = coinType
        view?.showCoinPair(coinType)
        // Market "2" always uses the full depth feed here; other markets leave starting their
        // feeds to the subclass's onCoinChanged.
        if (marketType == "2") {
            stopDepthSubscription(coinType.symbol)
        } else {
            onCoinChanged(coinType)
        }
        subscribeTicker(coinType.symbol)
        // 账户状态
        loadAccountState()
    }

    override fun onStart() {
        currentCoin?.let { onCoinChanged(it) }
    }

    override fun onPriceSelected(selectedTab: Int) {
        // Reselecting the active tab does nothing. A switch refreshes the decimal scale and the
        // amount from the last price, and reloads the balance only when logged in.
        if (tradeType != selectedTab) {
            tradeType = selectedTab
            view?.setDecimalScale(tradeType)
            view?.setAmount(getLastPrice(), false)
            if (AccountManager.getInstance().isLoggedIn) {
                loadBalance()
            }

        }
    }

    /**
     * Clears the depth, marks the incremental feed, and on every depth update re-requests the
     * gears and renders the selected gear through the throttled updateDepthPrice.
     */
    public open fun startDepthSubscription(symbol: String) {
        if (currentCoin == null) return
        depthEnabled = false
        depth = null
        DepthManager.subscribeDepth(marketType, symbol, currentCoin!!) { _ ->
            DepthGearManager.requestDepthGears(currentCoin!!.symbol) { items ->
                orderItems = items
                orderItems?.forEachIndexed { index, it ->
                    val price = it.gear
                    val text = it.gearDes
                    if (it.isSelected) {
                        updateDepthPrice(price, index)
                        showItemPrice(index)
                    }
                }
            }
        }
    }

    /**
     * Same flow as startDepthSubscription, but it uses the full depth feed and sets depthEnabled
     * to true; updateCoin calls it for market "2".
     */
    fun stopDepthSubscription(symbol: String) {
        if (currentCoin == null) return
        depth = null
        depthEnabled = true
        DepthManager.subscribeFullDepth(marketType, symbol, currentCoin!!) { _ ->
            DepthGearManager.requestDepthGears(currentCoin!!.symbol) { items ->
                orderItems = items
                orderItems?.forEachIndexed { index, it ->
                    val price = it.gear
                    val text = it.gearDes
                    if (it.isSelected) {
                        updateDepthPrice(price, index)
                        showItemPrice(index)
                    }
                }
            }
        }

    }

    private fun updateDepthPrice(price: Double, index: Int) {
        val now = System.currentTimeMillis()
        // 限制刷新频率
        if (now - lastDepthTime > 3 * 100) {
            lastDepthTime = now
            depth = DepthManager.createDepth(price, index, currentCoin, depthEnabled)
            depth?.let {
                view?.showDepth(it)
            }
        }
    }

    /**
     * 获取最新价并订阅行情
     */
    fun subscribeTicker(symbol: String) {
        // A one-shot HTTP fetch gives a price right away, then the push subscription takes over;
        // both pass the requested symbol to onTickerReceived.
        requestTicker(symbol)
        TickerManager.subscribe(marketType, symbol) { onTickerReceived(it, symbol) }
    }

    private fun requestTicker(symbol: String) {
        ServiceManager.getService(SpotApiService::class.java).loadTicker(symbol)
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this) {
                    // Fetch errors are ignored, and the subscription can still deliver tickers.
                    override fun onFail(e: HttpException): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<TickerBean.Resp>?): Boolean {
                        // Only the first ticker in a successful response is used.
                        if (resp != null && resp.code == 0 && resp.data.size > 0) {
                            val ticker = resp.data[0]
                            onTickerReceived(ticker, symbol)
                        }
                        return true
                    }
                })
    }

    private fun onTickerReceived(data: TickerBean.Resp.DataBean?, symbol: String) {
        // 数据为空不处理
        if (data == null || symbol.isEmpty() || currentCoin == null) {
            return
        }
        // 如果当前币对发生变化，比如从ETC_BTC切换到BTC_USDT，那么需要忽略ETC_BTC的最新价返回
        if (currentCoin!!.symbol != data.symbol) {
            return
        }
        // The subclass hook runs before the ticker is stored and before the amount and summary are
        // refreshed.
        onTicker(data)
        ticker = data
        view?.setAmount(getLastPrice(), false)
        // The quote currency is the text after the first underscore, for example "BTC_USDT" gives
        // "USDT". The summary shows once its rate arrives.
        ExchangeRates.getRateAsync(symbol.split("_")[1], this, object : RxBus.EventCallback<Double>(this) {
            override fun onEvent(value: Double) {
                view?.showSummary(data.last, data.changePercentage, value)
            }
        })
    }

    protected open fun onTicker(data: TickerBean.Resp.DataBean) {}

    /**
     * 获取委托单
     */
    private fun loadOrders() {
        if (currentCoin != null) {
            val symbol = currentCoin!!.symbol
            UnsettledOrderManager.subscribe(marketType, symbol, marketType) { orders: ArrayList<OrderHistoryBean.OrderItem> ->
                orderHistory.clear()
                loadBalance()
                // Only orders whose systemType matches the market ("1" or "2") are kept; for any
                // other market type the list stays empty.
                when (marketType) {
                    "1" -> orderHistory.addAll(orders.filter { it.systemType == 1 })
                    "2" -> orderHistory.addAll(orders.filter { it.systemType == 2 })

                }
                // The callback index points into orderHistory. confirmCancelOrder reads the order
                // before the dialog opens because the list can be refilled before the user confirms.
                view?.showOrders(orderHistory) { i ->
                    Analytics.onEvent("spot_trade_cancel")
                    confirmCancelOrder(i)
                }
            }
        }
    }

    /**
     * Always sets the price; the summation only when given; then the precision from the tapped
     * depth row.
     */
    open fun updateDepth(selectedPrice: Double, selectedSummation: Double?, decimal: Int) {
        view?.setPrice(selectedPrice)

        if (selectedSummation != null) {
            view?.setSummation(selectedSummation)
        }
        view?.setPrecision(decimal)
    }

    /**
     * Does nothing until a coin is selected; the balance stream itself comes from the subclass.
     */
    fun loadBalance() {
        if (currentCoin != null) {
            // 账户余额
            subscribeBalance {
                view?.showBalance(it)
            }
        }
    }

    /**
     * Restarts the current coin's data, then reloads pairs and account state. loadCoinPairs can
     * call updateCoin, which runs loadAccountState again.
     */
    override fun reload() {
        checkedOut = false
        view?.onRefresh()
        if (currentCoin != null) {
            onCoinChanged(currentCoin!!)
        }
        loadCoinPairs()
        loadAccountState()
    }

    private fun loadCheckState() {
        //调用确认密码接口
        orderRequester.checkTradePassword(object : SpotTradeApi.JudgeTradePasswordListener {
            override fun onJudgeResult(resp: BaseResp<Boolean>?) {
                // Code 0 stores the returned flag. Any other code, or a null response, shows the
                // message. onError leaves checkedOut unchanged.
                when (resp?.code) {
                    0 -> {
                        checkedOut = resp.data
                    }
                    else -> {
                        view?.showMessage(resp?.msg)
                    }
                }
            }

            override fun onError(e: Throwable) {
            }
        })
    }


    /**
     * Tears down the shared order, depth and ticker managers; subscriptions tied to this presenter
     * are released separately in detachView.
     */
    override fun destroy() {
        this.orderRequester.reload()
        UnsettledOrderManager.unsubscribe()
        DepthManager.reset()
        TickerManager.unsubscribe()
    }

    private fun loadAccountState() {
        if (AccountManager.getInstance().isLoggedIn) {
            refreshAccountState()
        } else {
            // When logged out, the order callback for this market is removed so no orders are
            // shown.
            UnsettledOrderManager.removeCallback(marketType)
            view?.showLoggedOut()
        }
    }

    /**
     * Shows the logged-in UI, subscribes to orders (each push also reloads the balance), then
     * re-checks whether a trade password is needed.
     */
    protected open fun refreshAccountState() {
        view?.showLoggedIn()
        view?.showIndexInfo()
        loadOrders()
        loadCheckState()
    }

    override fun onViewClick(view: View) {
        // The presenter becomes the click listener for the given view, and onClick dispatches by
        // view id.
        view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> validateOrder()
            // After confirmation, cancels every order of the current symbol in this market;
            // success reloads the balance.
            R.id.tv_cancel_all -> view?.showConfirmDialog(OKexApp.appContext.resources.getString(R.string.is_cancel_all_order), onConfirm = {
                if (currentCoin != null) {
                    val symbol = currentCoin!!.symbol
                    orderRequester.cancelAllOrders(symbol, marketType, object : SpotTradeApi.CancelOrderListener {
                        override fun onCancelResult(resp: BaseResp<CancelOrderBean.Resp>?) {
                            when (resp?.code) {
                                0 -> {
                                    loadBalance()
                                    view?.showMessage(OKexApp.appContext.resources.getString(R.string.cancel_order_success))
                                }
                                else -> {
                                    view?.showMessage(resp?.msg)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            view?.showMessage(e.message)
                        }
                    })
                }
            })

            R.id.tv_watch_all -> {
                view?.showAllOrders()
            }
            R.id.tv_depth_gears -> {
                // The gear picker opens only once gears have loaded; the loading state set here is
                // cleared in selectGear.
                if (orderItems != null) {
                    view?.setLoading(true)
                    view?.showStrategies(orderItems!!)
                }
            }
            R.id.ll_rate_kline -> {
                if (currentCoin != null) {
                    view?.showCoinSelect(currentCoin!!)
                }
            }
            else -> {
            }
        }
    }

    override fun onTabChanged(index: Int) {
        selectGear(index)
    }

    private fun selectGear(index: Int) {
        // Renders depth for the chosen gear first (subject to the 300 ms throttle), then clears
        // the inputs and moves the selection flag to this index alone.
        updateDepthPrice(orderItems!![index].gear, index)
        view?.clearInputs()
        if (orderItems != null) {
            for (orderItem in orderItems!!) {
                orderItem.isSelected = false
            }
        }
        orderItems?.get(index)?.isSelected = true
        showItemPrice(index)
        view?.setLoading(false)
    }

    private fun showItemPrice(index: Int) {
        // Lookup errors are caught and printed, so the tip is simply not shown.
        try {
            val name = getDepthGearName(orderItems!![index].gear)
            view?.showTip(name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showCoinSelect() {
        // Buying looks up the quote currency and selling the base currency in
        // CoinSelectManager.byId; a missing entry passes nulls to the view.
        when (tradeType) {
            1 -> {
                if (currentCoin != null) {
                    val selectOther = CoinSelectManager.byId[currentCoin!!.quoteCurrency]
                    view?.showOrderResult(selectOther?.id, selectOther?.symbol, selectOther?.fullName)
                }
            }
            2 -> {
                if (currentCoin != null) {
                    val selectOther = CoinSelectManager.byId[currentCoin!!.baseCurrency]
                    view?.showOrderResult(selectOther?.id, selectOther?.symbol, selectOther?.fullName)
                }
            }
            else -> {
            }
        }

    }

    private fun confirmCancelOrder(index: Int) {
        // 取消委托单
        val order = orderHistory.getOrNull(index)
        view?.showConfirmDialog(OKexApp.appContext.resources.getString(R.string.is_cancel_this_order), onConfirm = {
            if (currentCoin != null && order != null) {
                val symbol = currentCoin!!.symbol
                orderRequester.cancelOrder(symbol, order.id.toString(), { resp ->
                    when (resp.code) {
                        0 -> {
                            loadBalance()
                            view?.showMessage(OKexApp.appContext.resources.getString(R.string.cancel_order_success))
                        }
                        else -> {
                            view?.showMessage(resp.msg)
                        }
                    }
                })
            }
        })
    }

    /**
     * 校验下单对话框状态
     */
    private fun validateOrder() {
        if (AccountManager.getInstance().isLoggedIn) {
            // When canTrade is false nothing is shown or sent.
            if (canTrade()) {
                // Confirmation goes through the strategy when it always asks for it, or when the
                // stored chart type is 1. The callback then stores 0 if createNew is true,
                // otherwise 1, and submits.
                if ((strategy != null && strategy!!.strategy?.isAlwaysShowConfirmDialog() == true) || FuturesSettings.getChartType(OKexApp.appContext) == 1) {
                    strategy?.strategy?.setBalanceCheckCallback { createNew ->
                        FuturesSettings.setChartType(OKexApp.appContext, if (createNew) 0 else 1)
                        submitOrder()
                    }
                } else {
                    submitOrder()
                }
            }
        } else {
            view?.showLoginDialog()
        }
    }

    protected fun submitOrder() {
        trackOrderEvent()
        // 下单
        if (checkedOut) {
            promptPassword()
        } else {
            sendOrder("")
        }
    }

    /**
     * True only while the strategy reports loading; otherwise the auction prompt is hidden and
     * false is returned.
     */
    fun isStrategyReady(): Boolean {
        if (strategy != null && strategy!!.strategy?.isLoading() == true) {
            return true
        }

        view?.setAuctionPromptVisible(false)
        return false
    }

    private fun promptPassword() {
        view?.showPasswordDialog { password ->
            sendOrder(password)
        }
    }

    /**
     * 发送下单
     * @param tradePassword 交易密码
     */
    private fun sendOrder(tradePassword: String) {
        // Without a selected strategy nothing is sent and onOrderResult never runs.
        strategy?.strategy?.fetchData(tradePassword) { resp -> onOrderResult(resp) }
    }

    private fun onOrderResult(resp: BaseResp<String>?) {
        // Success reloads the balance, re-checks the password requirement, shows a message and
        // calls the subclass hook. Code 1214 shows its message and reopens the password dialog.
        // Code 1434 shows an alert or a plain message depending on isBuySellPanelEnabled.
        when (resp?.code) {
            0 -> {
                loadBalance()
                loadCheckState()
                view?.showMessage(OKexApp.appContext.resources.getString(R.string.checkout_success))
                onOrderSuccess()
            }
            1214 -> {
                view?.showMessage(resp.msg)
                promptPassword()
            }
            1434 -> {
                if (isBuySellPanelEnabled(this)) {
                    view?.showAlert(resp?.msg)
                } else {
                    view?.showMessage(resp?.msg)
                }
            }
            else -> {
                view?.showMessage(resp?.msg)
            }
        }
    }

    protected open fun onOrderSuccess() = Unit

    private fun trackOrderEvent() {
        if (currentCoin != null) {
            when (tradeType) {
                1 -> Analytics.onEvent("spot_buy_" + currentCoin!!.symbol)
                2 -> Analytics.onEvent("spot_sell_" + currentCoin!!.symbol)
            }
        }
    }

    override fun detachView() {
        // Unsubscribes by this presenter, the same owner passed to the HTTP and exchange-rate
        // callbacks.
        SubHelper.unsubscribe(this)
    }

    /**
     * Logged in, it tracks the event and shows the currency for the current side; logged out, it
     * asks to log in and opens the login dialog on confirm.
     */
    private fun onDepositClick() {
        val instance = AccountManager.getInstance()
        if (instance.isLoggedIn) {
            Analytics.onEvent("spot_charge_in")
            showCoinSelect()
        } else {
            Analytics.onEvent("spot_charge_unlisted")
            view?.showConfirmDialog(OKexApp.appContext.resources.getString(R.string.func_need_login)) {
                view?.showLoginDialog()
            }
        }
    }
}
