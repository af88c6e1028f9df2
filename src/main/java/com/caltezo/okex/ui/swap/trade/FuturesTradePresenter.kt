/*
 * Drives the futures trade screen. attachView creates the repository and handler, and then reload
 * fetches the coin list and picks a contract. From there applyContract starts the depth, index,
 * ticker, settle-time, funding-fee, order and websocket loads. REST callbacks and websocket
 * pushes, routed by topic in subscribeWs, update shared fields: the selected contract, last
 * ticker, user info, contract settings, holdings and cached contract info. The view text is
 * derived from these fields. refreshLeverage is called from the ticker, settings and holdings
 * callbacks, and it changes nothing until all of them are present.
 */
package com.caltezo.okex.ui.swap.trade

import android.os.CountDownTimer
import android.os.Handler
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.swap.FuturesDepthResp
import com.caltezo.biz.bean.swap.FuturesMarkPrice
import com.caltezo.biz.bean.swap.OrderBean
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapContractInfo
import com.caltezo.biz.bean.swap.SwapFundsFee
import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ws.BulkSubData
import com.caltezo.biz.net.ws.BulkSubManager
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.DateParser
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.formatDuration
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.ktx.toPercent
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.FutureOrdersManager
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.manager.ContractPrecisionCache
import com.caltezo.okex.ui.swap.manager.FutureIndexManager
import com.caltezo.okex.ui.swap.manager.SwapDepthManager
import com.caltezo.okex.ui.swap.manager.SwapTickerManager
import com.caltezo.okex.ui.swap.manager.toAmount
import com.caltezo.okex.ui.swap.view.StrategyMenu

class FuturesTradePresenter : SwapTradeContract.Presenter {

    /**
     * Null until attachView. Every call goes through ?., so nothing is shown before a view is
     * attached. It is internal so AmountCallback and RateCallback can reach it.
     */
    internal var view: SwapTradeContract.View2? = null
    /**
     * Created in attachView. Any request made before then is skipped, because every call uses
     * model?.
     */
    private var model: SwapTradeContract.Model? = null

    /**
     * Selected contract, set by setContract or loadContracts and read by the loaders and
     * refreshers below.
     */
    private var contract: SwapFuturesCoinListResp.SwapContractItem? = null
    private var settleTime: Long = 0
    /**
     * Open orders for the selected contract, replaced on each order-manager callback. cancelOrder
     * looks up ids here.
     */
    private var orders: ArrayList<WsBean.MyFuturesTradeResp.Order>? = null

    /**
     * Latest holdings from loadHoldings. updateHoldingAmounts filters them by contract, side and
     * leverage.
     */
    private var holdings: SwapNewFuturesHoldingResp? = null

    /**
     * Set by a successful loadUserInfo. It is cleared when contract details reload while logged
     * in, and refreshLeverage waits for it to be non-null.
     */
    private var userInfo: SwapFutureUserInfoRes? = null

    /**
     * Cache for fetchContractInfo: reused when bypassCache is false, replaced on each fetch, and
     * cleared by loadContractDetails when logged in.
     */
    private var contractInfo: SwapContractInfo? = null
    /**
     * Leverage rates and margin mode from loadLeverage. onLeverageChanged and refreshLeverage do
     * nothing until it is set.
     */
    private var contractSettings: SwapContractSettings? = null
    /**
     * Last ticker received. Its close converts contract counts to coin amounts, and
     * refreshLeverage ignores it unless its contract matches the selection.
     */
    private var ticker: SwapFutureTickerBean.SwapTicker? = null
    /**
     * Available long and short counts from the matching holdings. Both are zeroed by reload and
     * whenever their side has no matching holding, so onAvailableClick offers nothing until
     * holdings load.
     */
    private var longAvailable: Int = 0
    private var shortAvailable: Int = 0
    private var countDownTimer: CountDownTimer? = null
    private var handler: Handler? = null

    /**
     * Copied from contract settings in loadLeverage and read by refreshLeverage.
     */
    private var marginMode = 1
    /**
     * Last type passed to loadContractSettings. loadMarginMode passes it again when logged out.
     */
    private var positionType = "open_position_type"

    /**
     * Shared by SwapTickerManager (through loadTrades) and websocket ticker pushes. It stores the
     * ticker, shows its close and, once user info exists, recomputes the leverage-dependent
     * amounts. loadTrades unwraps it with !!, so the field must stay non-null.
     */
    private var tickerCallback: ((SwapFutureTickerBean.SwapTicker) -> Unit)? = { t ->
        ticker = t
        view?.setAmount(t.close)
        if (userInfo != null) {
            refreshLeverage()
        }
    }

    /**
     * Tick period of the settle-time countdown: one second.
     */
    private val tickIntervalMs: Long = 1000L
    /**
     * Group key for all websocket subscriptions. detachView unsubscribes the whole group with it.
     */
    private val wsGroup = "swap_trade"
    /**
     * Topic strings double as the sub.type values matched in subscribeWs.
     */
    val tickerTopic = "ticker"
    private val tickerTopicAlt = "ticker"
    val fundingFeeTopic = "funding_fee"
    val depthTopic = "depth"
    val orderTopic = "order"
    val markPriceTopic = "mark_price"

    /**
     * Subscribed together by subscribeWs, which first overwrites each entry's contract. Only the
     * order entry passes the extra true argument.
     */
    private val subscriptions: ArrayList<BulkSubData<*>> = arrayListOf(
            BulkSubData(wsGroup, tickerTopic, SwapFutureTickerBean.SwapTicker::class.java),
            BulkSubData(wsGroup, depthTopic, FuturesDepthResp::class.java),
            BulkSubData(wsGroup, fundingFeeTopic, SwapFundsFee::class.java),
            BulkSubData(wsGroup, orderTopic, OrderBean::class.java, true),
            BulkSubData(wsGroup, markPriceTopic, FuturesMarkPrice::class.java))

    /**
     * Must run before reload. The no-argument Handler binds to the calling thread's Looper, and
     * every handler post later runs there.
     */
    override fun attachView(view: SwapTradeContract.View2) {
        this.view = view
        model = SwapTradeRepository()
        handler = Handler()
    }

    /**
     * Zeroes the available counts, then starts the asynchronous contract load and the margin-mode
     * view state.
     */
    override fun reload() {
        longAvailable = 0
        shortAvailable = 0
        loadContracts()
        loadMarginMode()
    }


    /**
     * Logged in, it tells the view it was created. Logged out, it hides the keyboard and reapplies
     * the stored position type.
     */
    private fun loadMarginMode() {
        if (AccountManager.getInstance().isLoggedIn) {
            view?.notifyViewCreated()
        } else {
            view?.hideKeyboard()
            loadContractSettings(positionType)
        }
    }

    /**
     * With a contract selected, it refreshes contract info (bypassing the cache) and user info.
     * Leverage settings are requested outside the let block, and loadLeverage ignores a null
     * contract. A successful leverage load then reloads holdings and recomputes amounts.
     */
    fun loadUserInfo() {
        contract?.let {
            fetchContractInfo(true)
            // Codes 40010 and 40102, and an account whose isOpen is 0, clear the screen's data and
            // input. Other non-zero codes toast the message, and the error callback does nothing.
            model?.loadUserInfo({ baseResp ->
                when (baseResp.code) {
                    0 -> baseResp.data?.let { info ->
                        userInfo = info
                        // Stores the account's charge unit as the valuation currency setting.
                        SwapSettings.setValuationCurrency(BizModule.appContext, info.chargeUnit)
                        if (info.isOpen == 0) {
                            view?.showNoData()
                            view?.clearInput()
                        }
                    }
                    40010,
                    40102 -> {
                        view?.showNoData()
                        view?.clearInput()
                    }
                    else -> baseResp.msg?.let { it.showToastText() }
                }
            }, {})
        }
        loadLeverage(contract?.contract)
    }

    /**
     * A holder currency setting of 0 shows the tab at mode; any other value shows the order type
     * for mode.
     */
    fun onMarginModeChanged(mode: Int) {
        if (SwapSettings.getHolderCurrency(OKexApp.appContext) == 0) {
            view?.showTabIndex(mode)
        } else {
            view?.showOrderType(mode)
        }
    }

    /**
     * Success toasts, reloads user info and resets the position. The listed error codes build
     * specific toasts, and every other code toasts the server message.
     */
    fun onTradeResult(mode: Int, res: BaseResp<SwapBaseFuturesTradeRes>, price: Double) {
        when (res.code) {
            0 -> {
                OKexApp.mApplication.getString(R.string.futures_trade_success).showToastText()
                loadUserInfo()
                view?.resetPosition()
            }
            40203,//最多平仓
            40202 -> {//最多开仓
                // When the amount setting is 1, or no ticker has arrived yet, the limit is shown in
                // contracts. Otherwise it is converted to a coin amount with the ticker close.
                val maxAmountText = if (SwapSettings.getAmount(OKexApp.mApplication) == 1 || ticker == null) {
                    "${res.data.availableOpen} ${OKexApp.mApplication.getString(R.string.zhang)}"
                } else {
                    "${FuturesCoinManager.getSignByContractItem(contract!!)}" + formatTruncated(FuturesCoinManager.getSizePrecision(contract!!),
                            toAmount(contract!!.unitAmount, res.data.availableOpen.toDouble(), ticker!!.close))
                }
                // The same text goes into the max-close message for 40203 or the max-open message
                // for 40202.
                if (res.code == 40203) {
                    (OKexApp.mApplication.getString(R.string.swap_max_can_close, maxAmountText)).showToastText()
                } else {
                    (OKexApp.mApplication.getString(R.string.swap_max_can_open, maxAmountText)).showToastText()
                }
            }
            // 40224 and 40225 build the same price text and differ only in the upper or lower
            // limit message.
            40224 -> {
                // Example: priceLimit 100 at exchange rate 7 gives 700, truncated to the
                // contract's price precision and prefixed with the currency symbol.
                val priceLimitText =
                        "${FuturesCoinManager.getCurrencySymbol()}${formatTruncated(FuturesCoinManager.getPricePrecision(contract!!), res.data.priceLimit * ExchangeRateHelper.getExchangeRate())}"
                (OKexApp.mApplication.getString(R.string.swap_top_limit, priceLimitText)).showToastText()
            }
            40225 -> {
                val priceLimitText =
                        "${FuturesCoinManager.getCurrencySymbol()}${formatTruncated(FuturesCoinManager.getPricePrecision(contract!!), res.data.priceLimit * ExchangeRateHelper.getExchangeRate())}"
                (OKexApp.mApplication.getString(R.string.swap_bottom_limit, priceLimitText)).showToastText()
            }
            40227, 40228 -> {
                // Only updates the order price when data is present, and nothing is toasted for
                // these codes.
                if (res.data != null)
                    view?.updateOrderPrice(mode, price)

            }
            else -> {
                res.msg.showToastText()
            }
        }
    }

    /**
     * Passes the requested leverage along with the current rate for that side. Type 2 uses the
     * short rate; 1 and any other type use the long rate. Nothing happens before contract settings
     * load.
     */
    fun onLeverageChanged(leverage: Int, type: Int) {
        contractSettings?.run {
            val actLev: Int = when (type) {
                1 -> longLeverRate
                2 -> shortLeverRate
                else -> longLeverRate
            }
            view?.updateTimeRange(leverage, type, actLev)
        }
    }

    /**
     * Types 0 and 1 fill the maximum with the short available count, and 2 and 3 with the long
     * count, only when that count is positive. Other types are ignored.
     */
    fun onAvailableClick(type: Int) {
        when (type) {
            0, 1 -> if (shortAvailable > 0) {
                view?.setMaxAmount(shortAvailable.toDouble())
            }
            2, 3 -> if (longAvailable > 0) {
                view?.setMaxAmount(longAvailable.toDouble())
            }
        }
    }

    /**
     * Only the first long (side 1) at longLeverage and the first short (side 2) at shortLeverage
     * for the current contract count. A missing side resets its available count to 0.
     */
    private fun updateHoldingAmounts(longLeverage: Int, shortLeverage: Int) {
        // Does nothing until holdings load. contract!! holds here because the only caller,
        // refreshLeverage, has already checked the contract.
        holdings?.let { list ->
            val filteredList = list.filter {
                it.contract == contract!!.contract
            }.toList()
            var longHold = filteredList.firstOrNull { it -> it.leverRate.toInt() == longLeverage && it.side == 1 }
            var shortHold = filteredList.firstOrNull { it -> it.leverRate.toInt() == shortLeverage && it.side == 2 }
            val longAmount = if (longHold == null) {
                longAvailable = 0
                0
            } else {
                // availableNum feeds the max-fill values, while posQty is the position size shown
                // as text.
                longAvailable = longHold!!.availableNum.toInt()
                longHold!!.posQty.toInt()
            }
            val shortAmount = if (shortHold == null) {
                shortAvailable = 0
                0
            } else {
                shortAvailable = shortHold!!.availableNum.toInt()
                shortHold!!.posQty.toInt()
            }
            var longText: String
            var shortText: String
            var availableLongText: String
            var availableShortText: String
            // Amount setting 1 shows counts in contracts with a suffix. Otherwise counts are
            // converted with unitValue / close, and a zero close gives a rate of 0 instead of a
            // division by zero.
            if (SwapSettings.getAmount(OKexApp.mApplication) == 1) {
                val text = OKexApp.mApplication.getString(R.string.futures_available_cont)
                longText = "${longAmount}$text"
                shortText = "${shortAmount}$text"
                availableLongText = "${longAvailable}$text"
                availableShortText = "${shortAvailable}$text"
            } else {
                // Example: unitValue 100 and close 50 give a rate of 2, so posQty 3 shows as 6,
                // passed through formatUp with maxLeverage as precision. ticker!! holds because
                // refreshLeverage checked it.
                val rate = if (ticker!!.close != 0.0) unitValue / ticker!!.close else 0.0
                longText = formatUp(maxLeverage, rate * longAmount)
                shortText = formatUp(maxLeverage, rate * shortAmount)
                availableLongText = formatUp(maxLeverage, rate * longAvailable)
                availableShortText = formatUp(maxLeverage, rate * shortAvailable)
            }
            // The view gets whether each side has anything available, short first.
            view?.updateButtons(shortAvailable > 0, longAvailable > 0)
            view?.showContractInfo(longText, shortText, availableLongText, availableShortText)
        }
    }

    /**
     * When the cache returns a precision for the index, its description is shown and depth reloads
     * with needSub false.
     */
    fun onDepthTypeChanged(index: Int) {
        contract?.let {
            ContractPrecisionCache.selectPrecision(it, index)?.let {
                view?.showWarning(it.gearDes)
                loadDepth(contract!!, false)
            }
        }
    }

    private fun pushOrders(orders: ArrayList<OrderBean>, contract: String) {
        FutureOrdersManager.dispatchOrders(orders, contract)
    }

    /**
     * A missing action is passed on as an empty string.
     */
    private fun pushDepth(depth: FuturesDepthResp, action: String?) {
        SwapDepthManager.handleDepth(depth, action ?: "")
    }

    /**
     * applyStrategy only runs through the view's runWithLogin, so with no view attached nothing
     * happens.
     */
    fun setStrategy(strategy: StrategyMenu.Strategy) {
        view?.runWithLogin { applyStrategy(strategy) }
    }

    /**
     * Ids not among the selected contract's open orders are ignored. Success reloads user info,
     * and failure toasts the message.
     */
    fun cancelOrder(id: String) {
        orders?.firstOrNull { it.orders_id == id }?.let {
            model?.cancelOrder(it.orders_id) {
                when (it.code) {
                    0 -> loadUserInfo()
                    else -> it.msg.showToastText()
                }
            }
        }
    }

    /**
     * Choosing the same contract id again does nothing. Otherwise the window closes, the position
     * resets and everything is reapplied for the new contract.
     */
    fun setContract(newContract: SwapFuturesCoinListResp.SwapContractItem) {
        if (contract != null && newContract.contract == contract!!.contract) {
            return
        }
        contract = newContract
        view?.closeWindow()
        view?.resetPosition()
        applyContract(contract)
    }

    /**
     * load or pull orders
     */
    private fun loadOrders(contract: SwapFuturesCoinListResp.SwapContractItem, pull: Boolean) {
        // Keeps only orders of the contract captured when subscribing. User info reloads unless
        // the callback flags history orders.
        FutureOrdersManager.subscribe(contract.contract, { subOrders, historyOrders ->
            orders = ArrayList(subOrders.filter { it.contract == contract.contract })
            view?.showOrders(orders)
            if (!historyOrders)
                loadUserInfo()
        }, needSub = pull)
    }

    /**
     * 资金费用推送
     */
    private fun pushFundingFee(fee: SwapFundsFee) {
        // Used by both the REST funding-fee load and websocket pushes, so both show the rate the
        // same way.
        view?.showMessage(fee.fundingRate.toPercent())
    }

    /**
     * ticker推送
     */
    private fun pushTicker(t: SwapFutureTickerBean.SwapTicker) {
        // Websocket tickers take the same path as SwapTickerManager tickers.
        tickerCallback?.invoke(t)
    }

    /**
     * pull contract info
     */
    private fun fetchContractInfo(bypassCache: Boolean, callback: (info: SwapContractInfo) -> Unit = {}) {
        // With bypassCache false and a cached value, the callback runs at once. Otherwise it runs
        // after the request, and not at all when there is no contract or model.
        if (!bypassCache && contractInfo != null) {
            callback.invoke(contractInfo!!)
            return
        }
        contract?.run {
            model?.loadContractInfo(this.contract) {
                contractInfo = it
                callback.invoke(it)
            }
        }
    }

    /**
     * Remembers the type even when logged out. When logged in, the open and close types trigger
     * different view refreshes, and any other string does nothing.
     */
    fun loadContractSettings(type: String) {
        positionType = type
        if (AccountManager.getInstance().isLoggedIn) {
            when (type) {
                "open_position_type" -> view?.refreshData()
                "close_position_type" -> view?.onRefresh2()
            }
        } else {
            view?.hideKeyboard()
        }
    }

    /**
     * send the request and show the strategy on success
     */
    private fun applyStrategy(strategy: StrategyMenu.Strategy) {
        // Success enables trading and shows the chosen strategy; failure toasts the message.
        model?.closeAllPositions {
            when (it.code) {
                0 -> {
                    view?.setTradeEnabled(true)
                    view?.showStrategy(strategy)
                }
                else -> it.msg.showToastText()
            }
        }
    }

    /**
     * apply
     */
    private fun applyContract(contract: SwapFuturesCoinListResp.SwapContractItem?) {
        // Stores the selection in SwapViewConfig, which loadContracts reads back as
        // selectedContract. It then loads user info when logged in, shows the contract header and
        // loads the market details.
        contract?.run {
            SwapViewConfig.getInstance().selectContract(this.contract)

            view?.setLeverageText(this.contract)
            view?.showToast(this.contract)

            if (AccountManager.getInstance().isLoggedIn) {
                loadUserInfo()
            }

            showContractInfo(this)
            loadContractDetails(this)
        }

    }

    /**
     * load and subscribe contract depth
     */
    private fun loadDepth(contract: SwapFuturesCoinListResp.SwapContractItem, isNeedSub: Boolean) {
        // Only the precision marked selected subscribes to depth, under the "trade" tag that
        // detachView and refresh unsubscribe. Null depth responses are skipped.
        ContractPrecisionCache.loadPrecisions(contract) { precisions ->
            precisions.forEach {
                if (it.isSelected) {
                    view?.showWarning(it.gearDes)
                    SwapDepthManager.subscribe5(contract, it.gear, { resp ->
                        resp?.run { view?.showDepth(resp) }
                    }, "trade", needSub = isNeedSub)
                }
            }
        }
    }

    /**
     * Stops the depth, ticker, index, order and websocket feeds, pending handler posts, the
     * countdown and the model's subscriptions. The view reference is kept.
     */
    override fun detachView() {
        SwapDepthManager.unsubscribe("trade")
        SwapTickerManager.stop()
        FutureIndexManager.unsubscribe()
        FutureOrdersManager.reset()
        BulkSubManager.unsubscribe(wsGroup)
        handler?.removeCallbacksAndMessages(null)
        stopCountdown()
        model?.unsubscribe()
    }

    /**
     * Only stops the countdown; the feeds are released in detachView.
     */
    override fun destroy() {
        stopCountdown()
    }


    /**
     * load leverage
     */
    private fun loadLeverage(contract: String?) {
        // Success stores the margin mode and settings. It shows one leverage in mode 1, or
        // separate long and short leverages otherwise. It then recomputes amounts and reloads
        // holdings, which recompute them again.
        contract?.let {
            model?.loadContractSettings(contract) { res ->
                when (res.code) {
                    0 -> {
                        marginMode = res.data.marginMode
                        contractSettings = res.data

                        if (res.data.marginMode == 1) {
                            view?.setLeverage(res.data.longLeverRate)
                        } else {
                            view?.setTabIndex(res.data.longLeverRate, res.data.shortLeverRate)
                        }
                        refreshLeverage()
                        loadHoldings()
                    }
                    else -> res.msg?.run { res.msg.showToastText() }
                }
            }
        }
    }

    /**
     * Passes the currency symbol, the contract's upper-cased base and the amount setting to
     * showDialog.
     */
    private fun showContractInfo(contract: SwapFuturesCoinListResp.SwapContractItem) {
        view?.showDialog(FuturesCoinManager.getCurrencySymbol(),
                SwapViewConfig.getInstance().getBaseOf(contract.contract).uppercase(),
                SwapSettings.getAmount(OKexApp.appContext))
    }

    /**
     * load and subscribe ticker
     */
    private fun loadTrades(contract: SwapFuturesCoinListResp.SwapContractItem, pull: Boolean) {
        // tickerCallback!! requires the field to remain set.
        SwapTickerManager.start(contract, pull, tickerCallback!!)
    }

    /**
     * Every loader here passes pull or needSub false. When logged in, cached user and contract
     * info are dropped, so amounts wait for fresh data.
     */
    private fun loadContractDetails(contract: SwapFuturesCoinListResp.SwapContractItem?) {
        contract?.let {
            loadDepth(contract, false)
            loadIndexPrice(contract, false)
            loadTrades(contract, false)
            loadSettleTime(contract)
            loadFundingFee(contract.contract)

            // when logged in, reset the account info and load the orders
            if (AccountManager.getInstance().isLoggedIn) {
                userInfo = null
                contractInfo = null
                loadOrders(contract, false)
            }
            // subscribe to the websocket pushes
            subscribeWs(contract)
        }
    }

    /**
     * 加载资金费率
     */
    private fun loadFundingFee(contract: String) {
        model?.loadFundsFee(contract) {
            pushFundingFee(it)
        }
    }

    /**
     * Sends the selected contract's depth precision list to the view.
     */
    fun loadSpotBuySell() {
        contract?.let { item ->
            ContractPrecisionCache.loadPrecisions(item) {
                view?.showBuySellList(it)
            }
        }
    }

    /**
     * Stops the same feeds as detachView except the websocket group, handler and countdown, then
     * reloads details. subscribeWs then resubscribes the group for the contract.
     */
    fun refresh() {
        SwapDepthManager.unsubscribe("trade")
        SwapTickerManager.stop()
        FutureIndexManager.unsubscribe()
        FutureOrdersManager.reset()
        loadContractDetails(contract)
    }


    /**
     * reload the settlement time after 3 seconds
     */
    private fun refreshTicker() {
        // Retries the settle time 3 seconds later, for whatever contract is selected then. Any
        // handler clear (stopCountdown, loadSettleTime, detachView) cancels it.
        handler?.postDelayed({
            loadSettleTime(this.contract)
        }, 3000)
    }

    /**
     * load futures holding
     */
    private fun loadHoldings() {
        // The stored holdings trigger a fresh amount computation.
        contract?.let {
            model?.loadFuturesHolding(contract!!.contract) { holdings ->
                this.holdings = holdings
                refreshLeverage()
            }
        }
    }

    /**
     * Requires a contract, settings and a ticker for that same contract. Account info and holding
     * amounts update only once user info and holdings are both loaded.
     */
    private fun refreshLeverage() {
        contract?.let {
            contractSettings?.let {
                ticker?.let {
                    if (ticker!!.contract == contract!!.contract) {
                        val longLeverage: Int = if (marginMode == 1) {
                            contractSettings!!.longLeverRate
                        } else {
                            contractSettings!!.longLeverRate
                        }
                        val shortLeverage: Int = if (marginMode == 1) {
                            contractSettings!!.shortLeverRate
                        } else {
                            contractSettings!!.shortLeverRate
                        }
                        if (userInfo != null && holdings != null) {
                            loadAccountInfo()
                            updateHoldingAmounts(longLeverage, shortLeverage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reuses cached contract info when present. Amount setting 1 shows open limits in contracts.
     * Otherwise the limits are converted with the ticker close, and with no ticker both texts stay
     * empty.
     */
    private fun loadAccountInfo() {
        fetchContractInfo(false) { info ->

            val availableMargin = info.availableMargin
            var longAvailableText = ""
            var shortAvailableText = ""
            if (SwapSettings.getAmount(OKexApp.mApplication) == 1) {
                val text = OKexApp.mApplication.getString(R.string.futures_available_cont)
                longAvailableText = "${info.availableOpenLong}$text"
                shortAvailableText = "${info.availableOpenShort}$text"
            } else if (ticker != null) {
                longAvailableText = formatTruncated(maxLeverage, toAmount(SwapViewConfig.getInstance().unitAmount, info.availableOpenLong.toDouble(), ticker!!.close))
                shortAvailableText = formatTruncated(maxLeverage, toAmount(SwapViewConfig.getInstance().unitAmount, info.availableOpenShort.toDouble(), ticker!!.close))
            }

            // Margin and limits are truncated with maxLeverage as precision.
            view?.showConfirm(formatTruncated(maxLeverage, availableMargin),
                    longAvailableText, shortAvailableText)
        }
    }

    /**
     * An empty list changes nothing. With no stored selection and no current contract, the first
     * one is chosen; otherwise the stored selection wins. Example: stored null and current X keeps
     * X.
     */
    private fun loadContracts() {
        FuturesCoinManager.fetchCoinList {
            if (it.contracts!!.size > 0) {
                contract = if (SwapViewConfig.getInstance().selectedContract == null && contract == null) {
                    it.contracts!![0]
                } else {
                    SwapViewConfig.getInstance().selectedContract ?: contract
                }
                applyContract(contract)
            }
        }
    }

    /**
     * Returns the selected contract's size precision from SwapViewConfig, or 0 without a contract.
     * It serves as the precision for amount and margin text.
     */
    private val maxLeverage: Int
        get() {
            contract?.let {
                return SwapViewConfig.getInstance().getSizePrecisionOf(it)
            } ?: return 0
        }

    /**
     * Contract unit amount, or 0.0 without a contract, which turns converted amounts into 0.
     */
    private val unitValue: Double
        get() {
            return if (contract != null) {
                SwapViewConfig.getInstance().getUnitAmountOf(contract!!)
            } else {
                0.0
            }
        }

    /**
     * Also drops every pending handler post, including a scheduled settle-time retry.
     */
    private fun stopCountdown() {
        handler?.removeCallbacksAndMessages(null)
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * A settle time 90 s ahead gives millisInFuture 90000: the title shows at once, then updates
     * about once a second until onFinish schedules a reload. A time at or before now schedules the
     * 3-second retry instead.
     */
    private fun startCountdown(time: Long) {
        settleTime = time
        stopCountdown()
        val current = System.currentTimeMillis()
        if (time > current) {
            handler?.removeCallbacksAndMessages(null)
            val millisInFuture = time - current
            view?.showTitle(millisInFuture.formatDuration())
            countDownTimer = object : CountDownTimer(millisInFuture, tickIntervalMs) {
                override fun onFinish() {
                    refreshTicker()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Ticks leave the title unchanged while no contract is selected.
                    if (contract != null) {
                        view?.showTitle(millisUntilFinished.formatDuration())
                    }
                }
            }
            countDownTimer?.start()
        } else {
            refreshTicker()
        }
    }

    /**
     * The index's last price, multiplied by the exchange rate and formatted with the symbol's
     * price format, goes to setSymbol.
     */
    private fun loadIndexPrice(contract: SwapFuturesCoinListResp.SwapContractItem, pull: Boolean) {
        FutureIndexManager.updateIndex(FuturesCoinManager.getSymbolByContractItem(contract), { curItem ->
            val priceStr = ExchangeRateHelper.getExchangeRate() * curItem.last
            view?.setSymbol(SwapSettings.getPriceFormat(OKexApp.appContext, FuturesCoinManager.getSymbolByContractItem(contract)).format(priceStr))
        })
    }


    /**
     * Resets the settle time and pending posts, then looks the contract up in the coin list. If it
     * is not found, null is passed to parseTimestamp.
     */
    private fun loadSettleTime(contract: SwapFuturesCoinListResp.SwapContractItem?) {
        contract?.let {
            settleTime = 0
            handler?.removeCallbacksAndMessages(null)
            FuturesCoinManager.fetchCoinList { res ->
                val item = res.contracts!!.filter { it.contract == contract.contract }.firstOrNull()
                startCountdown(DateParser.parseTimestamp(item?.settleTime))
            }
        }
    }

    /**
     * Points every subscription at the contract before subscribing the group. Each push is routed
     * by sub.type to the same handlers the REST loads use, and mark prices go through a new
     * AmountCallback each time. Exceptions thrown by subscribeBulk are printed and not rethrown.
     */
    private fun subscribeWs(contract: SwapFuturesCoinListResp.SwapContractItem) {
        for (item in subscriptions) {
            item.contract = contract.contract
        }
        try {
            BulkSubManager.subscribeBulk(wsGroup, subscriptions) { sub ->
                when (sub.type) {
                    tickerTopic -> {
                        // Single-value topics use only the first element of the pushed data.
                        pushTicker(sub.data!![0] as SwapFutureTickerBean.SwapTicker)
                    }
                    fundingFeeTopic -> {
                        pushFundingFee(sub.data!![0] as SwapFundsFee)
                    }
                    depthTopic -> {
                        pushDepth(sub.data!![0] as FuturesDepthResp, sub.response?.action)
                    }
                    orderTopic -> {
                        pushOrders(sub.data as ArrayList<OrderBean>, contract.contract)
                    }
                    markPriceTopic -> AmountCallback(this)((sub.data!![0] as FuturesMarkPrice).markPrice)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success reloads user info; failure toasts the message.
     */
    fun cancelAllOrders() {
        contract?.let {
            model?.cancelAllOrders(contract!!.contract) {
                when (it.code) {
                    0 -> loadUserInfo()
                    else -> it.msg.showToastText()
                }
            }
        }
    }
}
