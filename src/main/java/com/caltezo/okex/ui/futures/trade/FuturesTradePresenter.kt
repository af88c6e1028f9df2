/*
 * Drives a futures trading screen: it picks a contract, starts depth, index, ticker, mark price,
 * forecast and delivery feeds for it, and pushes formatted values to the attached view. Contract
 * changes go through applyContract into onContractChanged, which starts every feed. For logged-in
 * users, user info leads to leverage and then to holdings, each callback starting the next. The
 * mutable fields are shared by all callbacks, and amount and holding views are only drawn once
 * contract, leverRate, ticker and userInfo are all set. attachView must run first because it
 * creates the model and the handler.
 */
package com.caltezo.okex.ui.futures.trade

import android.os.Handler
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.formatMinutes
import com.caltezo.core.ktx.formatRounded
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.manager.DepthListCache
import com.caltezo.okex.ui.futures.manager.FuturesDepthManager
import com.caltezo.okex.ui.futures.manager.IndexTickerManager
import com.caltezo.okex.ui.futures.manager.TickerManager
import com.caltezo.okex.ui.futures.manager.proportionalValue
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.FuturesOrderManager
import com.caltezo.rxutils.RxBus

/**
 * 合约交易页
 */
class FuturesTradePresenter : OpenOrderContract.Presenter {

    /**
     * Stays null until attachView; every view call uses a safe call, so updates that arrive
     * without a view are dropped.
     */
    private var view: OpenOrderContract.View2? = null

    private var model: OpenOrderContract.Model? = null

    /**
     * The current contract. Async callbacks compare their symbol or id with it, so data for a
     * contract that was switched away from is dropped.
     */
    private var contract: Contract? = null
    /**
     * Cleared at the start of each fetchUserInfo and set again from the settingflag bitmask in its
     * response.
     */
    private var strategyAgreed = false
    /**
     * Forecast delivery price, already multiplied by the USD/CNY rate. 0 means none is known, so
     * the countdown does not show an estimate; it is reset on every contract load.
     */
    private var forecastPrice = 0.0

    private var orders: ArrayList<WsBean.MyFuturesTradeResp.Order>? = null
    private var holdingResp: NewFuturesHoldingResp? = null
    private var userInfo: FutureUserInfoRequest.FutureUserInfoRes? = null
    private var leverRate: FuturesGetLeverRateRes? = null
    private var ticker: FutureTickerBean.Ticker? = null
    /**
     * Milliseconds left until delivery. countdownTask takes 1000 off on each tick it reschedules.
     */
    private var deliveryCountdown: Long = 0

    private var handler: Handler? = null
    /**
     * Closable long amount at the current long lever, taken from holdings. It is zeroed on reload,
     * and together with shortAvailable it feeds setAgreeFlags and setOrderSide.
     */
    private var longAvailable: Int = 0
    private var shortAvailable: Int = 0
    /**
     * 1 takes the single-lever path, using leverRate.lever for both sides. Any other value uses
     * separate longLever and shortLever. It defaults to 1 when user info has no balance for the
     * symbol.
     */
    private var marginType = 1
    private var positionType = "open_position_type" // 委托点仓类型. open_position_type , close_position_type

    /**
     * Handler() with no arguments binds to the calling thread's Looper, so this must run on a
     * thread that has one. It also creates the model used by every request.
     */
    override fun attachView(view: OpenOrderContract.View2) {
        this.view = view

        model = FuturesTradeApi()
        handler = Handler()
    }

    /**
     * Clears the closable amounts before reloading coins, so stale holdings cannot enable closing
     * while the data reloads.
     */
    override fun reload() {
        longAvailable = 0
        shortAvailable = 0
        loadCoins()
        refreshLoginState()
    }

    private fun loadCoins() {
        // If the list is empty, nothing is applied and the current contract and feeds stay as they
        // are.
        FuturesCoinManager.reload { coins ->
            if (coins.isNotEmpty()) {
                val selector = FuturesViewConfig.getInstance()

                // 未选中合约时取第一个合约
                if (selector.selectedContract == null && contract == null) {
                    // Runs only when neither the shared selection nor this presenter has a
                    // contract. If contracts is null, contract stays null and applyContract does
                    // nothing.
                    contract = coins[0].contracts?.get(0)
                } else {
                    // A stored selection always wins over the current contract. With no selection
                    // but an existing contract, the contract is kept and applied again.
                    selector.selectedContract?.let {
                        contract = it
                    }
                }

                applyContract(contract)
            }
        }
    }

    override fun switchContract(contract: Contract) {
        // Selecting the same id again returns early, so feeds are not torn down and restarted.
        if (this.contract?.id == contract.id) return

        this.contract = contract
        view?.resetView()
        view?.hideEstDelivery()
        view?.resetStrategies()
        applyContract(contract)
    }

    /**
     * Records the selection in the shared config, updates name and marks, and requests user info
     * when logged in. A null contract is ignored.
     */
    private fun applyContract(contract: Contract?) {
        if (contract != null) {
            FuturesViewConfig.getInstance().selectContractById(contract.id)
            view?.setContractById(contract.id)
            view?.setContractName(FuturesViewConfig.getContractName(contract.id, contract.type))
            view?.hideEstDelivery()
            view?.setMarks(
                    FuturesViewConfig.getInstance().nativeCurrencyMark,
                    FuturesViewConfig.getInstance().getSymbolLabel(contract.symbol),
                    FuturesSettings.getAmountType(OKexApp.appContext))

            if (AccountManager.getInstance().isLoggedIn) {
                fetchUserInfo()
            }

            onContractChanged(contract)
        }
    }

    /**
     * Only type 1 contracts get a delivery countdown and forecast feed. For example, a timer of
     * 5,400,000 ms (90 min) is under 7,200,000 and starts the countdown; 3 hours starts nothing.
     * Other types cancel every pending handler callback.
     */
    private fun loadDeliveryTimer(contract: Contract) {
        forecastPrice = 0.0
        if (contract.type != 1) {
            handler?.removeCallbacksAndMessages(null)
            view?.hideEstDelivery()
        } else if (contract.type == 1) {
            // Removes only the countdown task. The response may take a while, and without this an
            // old countdown would keep ticking meanwhile.
            handler?.removeCallbacks(countdownTask)
            model?.loadDeliveryTimer(contract.id.toString()) { resp ->
                when (resp.code) {
                    0 -> {
                        if (resp.data.timer < 2 * 60 * 60 * 1000) { // 2 hrs
                            startCountdown(resp.data.timer)
                        }
                    }
                }
            }

            subscribeForecastPrice(contract.symbol)
        }
    }

    /**
     * Clears every pending callback before posting, so only one countdown loop runs at a time.
     */
    private fun startCountdown(ms: Long) {
        deliveryCountdown = ms
        handler?.removeCallbacksAndMessages(null)
        handler?.post(countdownTask)
    }

    /**
     * The symbol check drops forecasts that arrive after a switch to another contract.
     */
    private fun subscribeForecastPrice(contractSymbol: String) {
        model?.subscribeForecast(contractSymbol) {
            if (contractSymbol == contract?.symbol) {
                forecastPrice = it.forecastPrice.toDouble() * UserExchangeRate.getUsdCnyRate()
            }
        }
    }

    /**
     * One-second delay, matching the 1000 ms taken off per tick.
     */
    private fun scheduleTick() {
        handler?.postDelayed(countdownTask, 1000)
    }

    private fun subscribeIndexPrice(contract: Contract) {
        IndexTickerManager.subscribeTicker(contract.symbol, { ticker ->
            val formatPrice = FuturesSettings.getPriceFormat(OKexApp.appContext, contract.symbol)
            // Example: last 100 with a rate of 7 displays 700, formatted with the symbol's price
            // format.
            val convertedPrice = ticker.last * UserExchangeRate.getUsdCnyRate() // 折合人名币
            view?.setDepthIndex(formatPrice.format(convertedPrice))
        })
    }

    /**
     * Drops every feed and starts them again for the current contract without changing the
     * selection.
     */
    override fun resubscribe() {
        FuturesDepthManager.unsubscribe("trade")

        TickerManager.reset()
        IndexTickerManager.unsubscribe()
        FuturesOrderManager.reset()

        onContractChanged(contract)
    }

    /**
     * Only the gear marked selected is subscribed to, under the "trade" key that resubscribe and
     * detachView later unsubscribe. The gear text is shown before any depth arrives.
     */
    private fun loadDepth(contract: Contract) {   //买卖列表
        DepthListCache.loadDepth(contract) { values ->
            for (v in values) {
                if (v.isSelected) {
                    val priceGear = v.gear
                    view?.setDepthGear("${priceGear}")
                    FuturesDepthManager.updateDepth(contract, priceGear, { depth ->
                        depth?.let {
                            view?.updateDepth(depth) // 深度列表
                        }
                    }, "trade")
                }
            }
        }
    }

    /**
     * Hands the cached gear list to a popup so the user can pick one; fillPrice applies the pick.
     */
    override fun loadBuySellList() {
        contract?.let { contract ->
            DepthListCache.loadDepth(contract) { values ->
                view?.showEntrustPopup(values)
            }
        }
    }

    /**
     * When selectLevel returns null, neither the gear text nor the depth subscription changes.
     */
    override fun fillPrice(level: Int) {
        contract?.let { contract ->
            val selected = DepthListCache.selectLevel(contract, level)
            selected?.let {
                view?.setDepthGear("${it}")
                loadDepth(contract)
            }
        }
    }

    /**
     * Clears every pending countdown callback so the task stops touching the view after detach.
     */
    override fun detachView() {
        FuturesDepthManager.unsubscribe("trade")

        TickerManager.reset()
        IndexTickerManager.unsubscribe()
        FuturesOrderManager.reset()

        handler?.removeCallbacksAndMessages(null)
        model?.reload()
    }

    /**
     * Stores the latest ticker, which updateLeverageView needs, and redraws leverage-dependent
     * amounts on each update once user info exists.
     */
    private fun loadContractTicker(contract: Contract) {
        TickerManager.start(contract) { newTicker ->
            if (newTicker.symbol == contract.symbol) { // race condition: check contract is still good
                ticker = newTicker

                if (newTicker.markPrice > 0) {
                    // Mark price is shown only when positive, rounded to the symbol's price digits
                    // after the USD/CNY conversion.
                    view?.setMarkPrice(formatRounded(getPriceDigit(), newTicker.markPrice * UserExchangeRate.getUsdCnyRate()))
                }

                view?.updateLastPrice(newTicker.last)

                if (userInfo != null) {
                    // sync local data with ticker update
                    updateLeverageView()
                }
            }
        }
    }

    /**
     * Logged-out users get the login view; setPositionType then shows the login view again without
     * choosing an area.
     */
    private fun refreshLoginState() {
        if (AccountManager.getInstance().isLoggedIn) {
            view?.updateTradeArea()
        } else {
            view?.showLogin()
            setPositionType(positionType)
        }
    }

    /**
     * The order is looked up in the cached list by parsing orders_id. If no cached order matches,
     * no request is sent. A successful cancel refreshes user info, which in turn refreshes
     * leverage and holdings.
     */
    override fun cancelOrder(orderId: Long) {
        orders?.find { it.orders_id.toLongOrNull() == orderId }?.let { order ->
            model?.cancelFutureOrder(order.symbol, order.orders_id.toLong(), order.contractId) { result ->
                when (result.code) {
                    0 -> {
                        fetchUserInfo()
                    }
                    else -> {
                        result.msg?.showToastText()
                    }
                }
            }
        }
    }

    /**
     * Starts the user info, leverage and holdings chain. The last lambda hides loading and is
     * passed separately from the response handler.
     */
    fun fetchUserInfo() {
        strategyAgreed = false

        contract?.let { contract ->
            model?.loadFutureUserInfo(contract.symbol, { resp ->
                when (resp.code) {
                    0 -> {
                        resp.data?.let { data ->
                            strategyAgreed = FuturesUtils.isBitmaskSet(data.settingflag)
                            view?.setAgreeStrategy(strategyAgreed)

                            // Stored before loadLeverage, because updateLeverageView and
                            // updateHolding need userInfo once leverage and holdings arrive.
                            userInfo = data

                            FuturesSettings.setCurrencySymbol(BizModule.appContext, data.currencySymbol) // currency symbol

                            // 当前合约全仓或者逐仓，未找到时默认为 1
                            marginType = data.userFuturesBalance.find { it.symbol == this.contract!!.symbol }?.bondType ?: 1

                            // Uses the marginType just found, so the right leverage form (single
                            // or long/short) is requested.
                            loadLeverage(this.contract!!.symbol, marginType, this.contract!!.id)
                        }
                    }
                    // These codes log the account out and post the logout event on RxBus.
                    10216, 20000 -> {
                        view?.hideLoading()
                        AccountManager.getInstance().logout()
                        RxBus.post("ev_account_logout")
                    }
                    20005 -> {
                        view?.hideLoading()
                        view?.showLogin()
                    }
                    else -> resp.msg?.let { it?.showToastText() }
                }
            }) { view?.hideLoading() }
        }
    }

    /**
     * Single-lever mode uses the coin's availableOpen. Otherwise it uses the matching contract's
     * available, or availableOpen if no contract entry matches. Example: no balance entry for the
     * symbol gives 0.0.
     */
    private fun getAvailableBalance(): Double {
        var available = 0.0

        contract?.let { contract ->
            userInfo?.userFuturesBalance?.let { balance ->
                for (coin in balance) {
                    if (contract.symbol == coin.symbol) {
                        if (marginType == 1) {
                            available = coin.availableOpen
                        } else {
                            coin.contracts.find { it.contractId == contract.id }?.let {
                                available = it.available // 可用保证金
                            } ?: {
                                available = coin.availableOpen // 可用保证金
                            }()
                        }
                    }
                }
            }
        }

        return available
    }

    /**
     * The type is remembered even when logged out, so refreshLoginState can apply it again.
     * Unknown strings change no area.
     */
    override fun setPositionType(type: String) {
        this.positionType = type
        if (AccountManager.getInstance().isLoggedIn) {
            when (type) {
                "open_position_type" -> {
                    view?.showOpenArea()
                }
                "close_position_type" -> {
                    view?.showCloseArea()
                }
            }
        } else {
            view?.showLogin()
        }
    }

    /**
     * The holdings response is stored whatever it contains, then the closable amounts are redrawn.
     */
    private fun loadHoldings() {
        model?.loadNewFuturesHolding() { resp ->
            holdingResp = resp
            updateLeverageView()
        }
    }

    /**
     * Called only from fetchUserInfo. On success it shows the leverage form for marginMode,
     * redraws, then loads holdings, so holdings are always matched against the fresh lever.
     */
    private fun loadLeverage(symbol: String, marginMode: Int, contractId: Long) {
        model?.loadLeverRate(symbol, marginMode, contractId) { resp ->
            when (resp.code) {
                0 -> {
                    leverRate = resp.data
                    if (marginMode == 1) {
                        view?.showCrossLeverage(resp.data.lever)
                    } else {
                        view?.showFixedLeverage(resp.data.longLever, resp.data.shortLever)
                    }

                    updateLeverageView()
                    loadHoldings()
                }
                else -> {
                    resp.msg?.let {
                        it?.showToastText()
                    }
                }
            }
        }
    }

    /**
     * Returns early until contract, leverage and ticker are all present. This matters because the
     * ticker, leverage and holdings callbacks can arrive in any order and each one calls it.
     */
    private fun updateLeverageView() {
        val contract = this.contract ?: return
        val leverRate = this.leverRate ?: return
        val ticker = this.ticker ?: return

        // make sure everything is drawn to the current contract symbol
        if (ticker.symbol == contract.symbol) {
            val buyLever: Int
            val sellLever: Int
            if (marginType == 1) {
                buyLever = leverRate.lever
                sellLever = leverRate.lever
            } else {
                buyLever = leverRate.longLever
                sellLever = leverRate.shortLever
            }

            if (userInfo != null) {
                updateAmountViews()
                updateHolding(buyLever, sellLever)
            }
        }
    }

    /**
     * type 1 offers the long lever, 2 the short lever, and anything else the single lever. Nothing
     * opens before leverage has loaded.
     */
    override fun showLeverOptions(code: Int, type: Int) {
        leverRate?.let {
            val lever = when (type) {
                1 -> it.longLever
                2 -> it.shortLever
                else -> it.lever
            }
            view?.openLeverRateSelect(code, type, lever, it.levelList)
        }
    }

    /**
     * Holdings are filtered to the current contract, and the first entry whose lever_rate equals
     * the side's lever is used. Example: unit amount 100 and last price 50000 give a rate of
     * 0.002, so 30 contracts show as 0.06.
     */
    private fun updateHolding(buyLever: Int, sellLever: Int) {
        val holdings = holdingResp?.holding ?: return

        val symbol = userInfo!!.contractSymbol
        val unit: String
        val longHolding: String
        val shortHolding: String
        val longAvai: String
        val shortAvai: String

        val contractHoldings = holdings.filter { it.contractId == contract!!.id }
        val buyLeverHolding = contractHoldings.firstOrNull { it.lever_rate == buyLever } // 做多持仓信息 多仓
        val sellLeverHolding = contractHoldings.firstOrNull { it.lever_rate == sellLever } // 做空持仓信息 空仓

        when {
            buyLeverHolding == null -> {
                this.longAvailable = 0
            }
            else -> {
                // Fractional available amounts are truncated by toInt before being stored and
                // compared with 0.
                this.longAvailable = buyLeverHolding.buy_available_amount.toInt()
            }
        }

        when {
            sellLeverHolding == null -> {
                this.shortAvailable = 0
            }
            else -> {
                this.shortAvailable = sellLeverHolding.sell_available_amount.toInt()
            }
        }

        // contractSymbol 1 shows whole contract counts with the contract unit. Otherwise counts
        // are converted to coin through unit amount divided by last price, and a last price of 0
        // gives 0.
        if (symbol == 1) {
            unit = OKexApp.appContext.getString(R.string.futures_available_cont)
            longHolding = "${buyLeverHolding?.buy_amount?.toInt() ?: 0}$unit"
            shortHolding = "${sellLeverHolding?.sell_amount?.toInt() ?: 0}$unit"
            longAvai = "${longAvailable}$unit"
            shortAvai = "${shortAvailable}$unit"
        } else {
            val ticker = this.ticker!!
            val rate = if (ticker.last != 0.0) {
                getUnitAmount() / ticker.last
            } else {
                0.0
            }
            longHolding = formatUp(getPrecision(), (buyLeverHolding?.buy_amount?.toInt() ?: 0) * rate)
            shortHolding = formatUp(getPrecision(), (sellLeverHolding?.sell_amount?.toInt() ?: 0) * rate)
            longAvai = formatUp(getPrecision(), longAvailable * rate)
            shortAvai = formatUp(getPrecision(), shortAvailable * rate)
        }

        // Short availability goes first and long second. Each flag is true only when its closable
        // amount is above zero.
        view?.setAgreeFlags(shortAvailable > 0, longAvailable > 0)
        view?.setClosePositions(longHolding, shortHolding, longAvai, shortAvai)
    }

    /**
     * Codes 0 and 1 fill the strategy amount with the short closable amount, and 2 and 3 with the
     * long one. A zero amount leaves the input unchanged.
     */
    override fun setOrderSide(code: Int) {
        when (code) {
            0, 1 -> if (shortAvailable > 0) view?.setStrategyAmount(shortAvailable.toDouble())
            2, 3 -> if (longAvailable > 0) view?.setStrategyAmount(longAvailable.toDouble())
        }
    }

    /**
     * Available margin always comes from getAvailableBalance. The per-direction open amounts are
     * whole contracts when contractSymbol is 1, and otherwise are converted by proportionalValue
     * using unit amount and last price; they stay empty with no ticker.
     */
    private fun updateAmountViews() {
        val available = getAvailableBalance()
        var buyAmount = ""
        var sellAmount = ""
        val isContracts = userInfo!!.contractSymbol == 1

        if (isContracts) {
            val unit = OKexApp.appContext.getString(R.string.futures_available_cont)
            buyAmount = "${getAvailableByDirection(1).toInt()}$unit"
            sellAmount = "${getAvailableByDirection(2).toInt()}$unit"
        } else {
            ticker?.let {
                val precision = getPrecision()
                buyAmount = formatTruncated(precision, proportionalValue(FuturesViewConfig.getInstance().unitAmount, getAvailableByDirection(1), it.last))
                sellAmount = formatTruncated(getPrecision(), proportionalValue(FuturesViewConfig.getInstance().unitAmount, getAvailableByDirection(2), it.last))
            }
        }

        view?.setAvailableValues(formatTruncated(getPrecision(), available), buyAmount, sellAmount)
    }

    /**
     * Code 1 reads the long field and any other code the short field. The strings are parsed, and
     * a missing entry or an unparsable value gives 0.0.
     */
    private fun getAvailableByDirection(code: Int): Double {
        val contract = contract ?: return 0.0
        val balance = userInfo?.userFuturesBalance ?: return 0.0

        balance.find { it.symbol == contract.symbol }?.let {
            it.accountAvailableOpen.find { contract.id == it.contractId }?.let {
                val available = if (code == 1) it.longAccountAvailableOpen else it.shortAccountAvailableOpen
                return available.toDoubleOrNull() ?: 0.0
            }
        }

        return 0.0
    }

    override fun destroy() {

    }

    /**
     * Starts every per-contract feed. This runs on each contract apply and on resubscribe, so each
     * feed's owner has to handle being subscribed again.
     */
    private fun onContractChanged(contract: Contract?) {
        contract?.run {
            // 获取深度数据
            loadDepth(this)

            // 获取指数
            subscribeIndexPrice(this)

            // 获取 ticker 信息：最后成交价、涨幅……
            loadContractTicker(this)

            // 获取结算价倒计时
            loadDeliveryTimer(this)

            // get mark price
            subscribeMarkPrice(productId)

            // 清除广播
            subscribeDelivery()

            // 刷新挂单列表和合约用户信息
            refreshUserInfo()
        }
    }

    /**
     * Unlike the ticker path, this path uses the config-wide priceDigit, not the per-symbol
     * digits, and ignores non-positive values.
     */
    private fun subscribeMarkPrice(contractSymbol: String) {
        model?.subscribeMarkPrice(contractSymbol) { markPrice ->
            if (markPrice > 0) view?.setMarkPrice(formatRounded(FuturesViewConfig.getInstance().priceDigit, markPrice * UserExchangeRate.getUsdCnyRate()))
        }
    }

    /**
     * 得到挂单列表
     */
    private fun subscribeOrders() {
        // Each update keeps only orders for the current contract id. While the websocket is not
        // ready, every update also calls fetchUserInfo again.
        contract?.let { contract ->
            FuturesOrderManager.watchOrders(contract.symbol, contract.id, { it, isWsReady ->
                orders = ArrayList(it.filter { it.contractId == this.contract!!.id })
                orders?.let {
                    view?.setOrders(it)
                }

                when (isWsReady) {
                    false -> {
                        fetchUserInfo()
                    }
                    else -> {
                    }
                }
            })
        }
    }

    /**
     * userInfo is cleared so amount and holding views stay unchanged until the next user info
     * response. Orders are watched only when logged in.
     */
    private fun refreshUserInfo() {
        val isLoggedIn = AccountManager.getInstance().isLoggedIn
        if (isLoggedIn) {
            userInfo = null
            subscribeOrders()
        }
    }

    /**
     * 撤销所有委托单
     */
    override fun cancelAllOrders() {
        // Cancels by symbol, not by contract, and refreshes user info on success.
        contract?.let { contract ->
            model?.cancelAllFuturesOrders(contract.symbol) { result ->
                when (result.code) {
                    0 -> {
                        fetchUserInfo()
                    }
                    else -> {
                        result.msg?.showToastText()
                    }
                }
            }
        }
    }

    /**
     * 清除广播
     */
    private fun subscribeDelivery() {
        // On delivery the callback stops the countdown and resets ticker and order managers. It
        // then reloads coins, which re-applies the selected contract.
        model?.subscribeDelivery { // 清除定时更新倒计时
            handler?.removeCallbacksAndMessages(null)
            TickerManager.reset()
            FuturesOrderManager.reset()
            view?.resetView()
            loadCoins()
        }
    }

    /**
     * Gives 0 digits when no contract is selected; getPrecision and getUnitAmount fall back the
     * same way.
     */
    private fun getPriceDigit(): Int {
        return if (contract != null) FuturesViewConfig.getInstance().getPriceDigitFor(contract!!.symbol) else 0
    }

    private fun getPrecision(): Int {
        return if (contract != null) FuturesViewConfig.getInstance().getSizeDigit(contract!!.symbol) else 0
    }

    // current amount of contract
    private fun getUnitAmount(): Double {
        return if (contract != null) FuturesViewConfig.getInstance().getUnitAmountFor(contract!!.symbol) else 0.0
    }

    /**
     * The strategy is only applied if the user confirms the agreement dialog.
     */
    override fun selectStrategy(strategy: StrategyMenu.Strategy) {
        view?.showAgreementDialog { requestStrategy(strategy) }
    }

    /**
     * The strategy is set only after the server accepts the agreement; any other code shows the
     * message instead.
     */
    private fun requestStrategy(strategy: StrategyMenu.Strategy) {
        model?.agreeStrategy { resp ->
            when (resp.code) {
                0 -> {
                    view?.setAgreeStrategy(true)
                    view?.setStrategy(strategy)
                }
                else -> resp.msg?.showToastText()
            }
        }
    }

    /**
     * 下单结果
     * 弹出toast，刷新数据或提示错误
     */
    override fun onOrderResult(type: Int, result: BaseResp<BaseFuturesTradeRes>) {
        // Success refreshes user info and clears the strategy inputs. Code 20018 also passes the
        // response's priceFlag, together with the order type, back to the input.
        when (result.code) {
            0 -> {
                (OKexApp.appContext.getString(R.string.futures_trade_success))?.showToastText()
                fetchUserInfo()
                view?.resetStrategies()
            }
            20018 -> {
                result.msg?.showToastText()

                // 把价格标记传给ui
                result.data?.run {
                    view?.setStrategyInput(type, this.priceFlag)
                }
            }
            else -> {
                result.msg?.showToastText()
            }
        }
    }

    /**
     * 设置价格保留位数
     */
    override fun setPriceMode(select: Int) {
        // The place-order confirmation setting (1, the default, on as in spot and the security
        // settings; the dialog's "don't ask" box stores 0): 0 sends at once, 1 asks first.
        if (FuturesSettings.getChartType(OKexApp.appContext) == 0) {
            // Chooses between the percent and quantity strategy controls based only on whether the
            // stored chart type setting is 0.
            view?.setStrategyPercent(select)
        } else {
            view?.setStrategyQuantity(select)
        }
    }

    /**
     * 交割倒计时
     */
    private val countdownTask = Runnable { ->
        when {
            // Example: 3,599,000 ms shows the countdown, plus the estimate when a forecast exists,
            // then schedules the next tick. 5,000,000 ms ticks silently in the second branch. 0 or
            // 7,200,000 stops the loop.
            deliveryCountdown > 0 && deliveryCountdown < 60 * 60 * 1000 -> { // 计时1小时
                view?.showDeliveryCountdown()

                if (forecastPrice > 0) {
                    view?.showEstDelivery()
                }

                view?.setDeliveryCountdown(deliveryCountdown.formatMinutes())

                if (this.contract != null) {
                    val forecast = forecastPrice // 结算价
                    view?.setEstDelivery(formatRounded(getPriceDigit(), forecast))
                }

                // The decrement has to stay with scheduleTick, otherwise the loop would not move
                // between bands.
                deliveryCountdown -= 1000
                scheduleTick()
            }
            // Keeps counting without showing anything, so the countdown appears by itself when it
            // drops below one hour.
            deliveryCountdown >= 60 * 60 * 1000
                    && deliveryCountdown < 2 * 60 * 60 * 1000 -> { // 60-120 分钟隐藏倒计时
                deliveryCountdown -= 1000
                scheduleTick()

                view?.hideEstDelivery()
            }
            else -> { // 倒计时结束或超过两小时清除
                // No reschedule happens here, so the loop ends and the estimate stays hidden.
                view?.hideEstDelivery()
            }
        }
    }
}
