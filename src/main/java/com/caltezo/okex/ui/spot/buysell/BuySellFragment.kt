/*
 * Drives a spot or margin trading screen whose logic lives in a presenter picked from the "type"
 * argument. "1" picks BuySellPresenter2 and "2" picks MarginBuySellPresenter. The presenter calls
 * the View2 methods here, which pass data on to the header view, the goods info view, the order
 * adapter, popups and dialogs. User clicks are handed to the presenter through onViewClick. Two
 * RxBus subscriptions, keyed by the shared lock object, switch coin pairs or price selection and
 * are dropped in onDestroy. Build it with newInstance, because initViews reads the argument and
 * assigns the presenter before any other presenter call.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.config.require
import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.widget.NestedScrollView
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.formatPercentFourDecimals
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.event.SymbolSystemEvent
import com.caltezo.okex.ui.spot.buysell.event.TypeCountEvent
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean
import com.caltezo.okex.ui.spot.buysell.view.BuySellHeaderView
import com.caltezo.okex.ui.spot.buysell.view.GoodsInfoHeaderView
import com.caltezo.okex.ui.spot.buysell.view.BuySellFootView2
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import com.caltezo.okex.ui.spot.view.DepthView
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import kotlin.properties.Delegates

class BuySellFragment : LazyFragment() , BuySellContract.View2 {

    private val mrvBuySell by bindView<MaoRecyclerView>(R.id.mrv_buy_sell)

    /**
     * Created on first access with activity!!, so touching it before the fragment is attached
     * throws.
     */
    val adapter by lazy { OrderHistoryAdapter(activity!!) }

    val layoutManager by lazy { FullyLinearLayoutManager(activity) }

    /**
     * Reading this before initViews assigns it throws IllegalStateException, and so does reading
     * it when "type" is neither "1" nor "2".
     */
    var mPresenter: BuySellContract.Presenter by Delegates.notNull()

    /**
     * Several show* methods share this one reference, and each new dialog replaces it, so
     * onDestroy can dismiss only the latest one.
     */
    private var dialog: OkexDialog? = null

    private var tradePasswordDialog: OkexDialog? = null

    /**
     * Holds the depth gear popup while it is showing; both the dismiss listener and clearInputs
     * set it back to null.
     */
    private var entrustPopup: PopupWindow? = null

    override fun getLayoutId(): Int {
            return R.layout.fg_buy_sell
        }

    private val headerView by bindView<BuySellHeaderView>(R.id.buy_sell_header)

    private val goodsInfoView by bindView<GoodsInfoHeaderView>(R.id.buy_sell_goods_info)

    val sv_spot by bindView<NestedScrollView>(R.id.sv_spot)

    private val layoutMarginInfo by bindView<View>(R.id.layout_margin_info)

    private val tvLiquidationPrice by bindView<TextView>(R.id.tv_liquidation_price)

    private val tvRiskRate by bindView<TextView>(R.id.tv_risk_rate)

    private val tvLoan by bindView<TextView>(R.id.tv_loan)

    private val tvCanLoanTitle by bindView<TextView>(R.id.tv_can_loan_title)

    private val tvMarginLevel by bindView<TextView>(R.id.tv_margin_level)

    private val tvAuctionPrompt by bindView<TextView>(R.id.tv_auction_prompt)

    private val tvGoBorrow by bindView<TextView>(R.id.tv_go_borrow)

    private val footView by lazy {
        BuySellFootView2(activity)
    }

    /**
     * Picking a gear row first closes the popup through clearInputs, then passes the row position
     * to the presenter.
     */
    private val depthGearAdapter by lazy { CoinDepthAdapter(activity!!) { position ->
            clearInputs()
            mPresenter.onTabChanged(position)
        }
    }

    /**
     * Set once from the fragment arguments; RxBus events and showAllOrders compare or forward it
     * as the screen's system type.
     */
    var tradeType: String = ""
        private set

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        mrvBuySell.layoutManager = layoutManager
        mrvBuySell.isNestedScrollingEnabled = false
        // The footer goes in before the adapter, and starts hidden until showOrders gets a
        // non-empty list.
        mrvBuySell.addFooterView(footView)
        setOrderListVisible(false)
        mrvBuySell.adapter = adapter
        // arguments!! assumes the fragment was built through newInstance; a missing "type" gives
        // "".
        tradeType = arguments!!.getString("type", "")
        when (tradeType) {
            "1" -> mPresenter = BuySellPresenter2()
            "2" -> mPresenter = MarginBuySellPresenter()
        }
        // The view must be attached before the click registrations below, which hand views
        // straight to the presenter.
        mPresenter.attachView(this)

        mPresenter.onViewClick(headerView.tv_confirm)
        mPresenter.onViewClick(headerView.tv_cancel_all)
        mPresenter.onViewClick(footView.getWatchAllButton())
        mPresenter.onViewClick(headerView.tv_depth_gears)
        mPresenter.onViewClick(goodsInfoView.ll_rate_kline)
        mPresenter.onViewClick(tvGoBorrow)
        // Looks up the selected symbol's coin pair; a null lookup result leaves the current pair
        // unchanged.
        goodsInfoView.setOnCoinPairChangedListener {
            CoinPairsManager.fetchPairBySymbol(it) { coinPairBean ->
                if (coinPairBean != null) {
                    mPresenter.onCoinPairChanged(coinPairBean)
                }
            }
        }
        // When the auction countdown ends, the presenter is restarted through onStart.
        goodsInfoView.setOnAuctionEndListener { mPresenter.onStart() }
        headerView.setTypeSelectListener { mPresenter.onPriceSelected(it) }

        // The subscription is tagged with lock, so SubHelper.unsubscribe(lock) in onDestroy
        // releases this one and the one below.
        RxBus.toFlowable(SymbolSystemEvent::class.java).subscribe(object : RxBus.EventCallback<SymbolSystemEvent>(lock) {
            override fun onEvent(data: SymbolSystemEvent) {
                try {
                    // The event applies only to a screen of the same system type. For example,
                    // symbol "btc_usdt" with type "2" on a margin screen searches the margin pair
                    // list. An empty symbol skips the switch.
                    if (data.symbol.isNotEmpty() && data.systemType == tradeType) {
                        when (data.systemType) {
                            "1" -> CoinPairsManager.queryOnlinePairs { coinPairs -> selectCoinPair(coinPairs, data) }
                            "2" -> CoinPairsManager.queryMarginPairs { coinPairs -> selectCoinPair(coinPairs, data) }
                        }
                    }
                    // Scrolling to the top depends only on depth == 1, not on whether the symbol
                    // matched.
                    if (data.depth == 1) {
                        sv_spot.fullScroll(View.FOCUS_UP)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        RxBus.toFlowable(TypeCountEvent::class.java).subscribe(object : RxBus.EventCallback<TypeCountEvent>(lock) {
            override fun onEvent(event: TypeCountEvent) {
                // Only events for this screen's type are forwarded, and the event size is passed
                // as a price selection.
                if (event.type == tradeType) {
                    mPresenter.onPriceSelected(event.size)
                }
            }
        })

    }

    /**
     * Initialised during construction with the other property initialisers, so it already exists
     * when initViews uses it.
     */
    private val lock = Any()

    /**
     * Picks the first pair whose symbol matches the event. A null list or no match does nothing.
     */
    private fun selectCoinPair(coinPairs: CoinPairsBean.CoinPairsResp?, data: SymbolSystemEvent) {
        coinPairs?.firstOrNull {
            data.symbol == it.symbol
        }?.let {
            mPresenter.onCoinPairChanged(it)
        }
    }

    override fun showTip(content: String) {
        headerView.setDepthGearContent(content)
    }

    override fun showMessage(message: String?) {
        // A null message shows no toast.
        if (message != null) message?.showToastText()
    }

    override fun showRetryDialog(err: String?, function: () -> Unit) {
        // A null or empty error shows nothing. Otherwise the confirm button, labelled with the
        // login string, dismisses the dialog and then runs function.
        if (!err.isNullOrEmpty()) {
            dialog = OkexDialog(activity).showDialog("", err,
                    activity!!.resources.getString(R.string.cancel), activity!!.resources.getString(R.string.login),
                    View.OnClickListener {
                        try {
                            dialog?.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        function()
                    })
        }
    }

    /**
     * All cleanup sits in one try, so an exception stops the steps after it, but the RxBus
     * unsubscribe and super.onDestroy still run.
     */
    override fun onDestroy() {
        try{
            clearInputs()
            tradePasswordDialog?.dismiss()
            dialog?.dismiss()
            headerView.dispose()
            mPresenter.destroy()
        }catch (e:Exception){
            e.printStackTrace()
        }
        SubHelper.unsubscribe(lock)
        super.onDestroy()
    }

    override fun showCoinSelect(symbol: CoinPairsBean.CoinPairsItem) {
        ORouter.create(activity).putObject("coinPair", symbol).nav("kline")
    }

    @SuppressLint("SetTextI18n")
    override fun showCoinPair(item: CoinPairsBean.CoinPairsItem) {
        // Only margin screens show leverage, e.g. maxMarginLeverage 5 shows "5X".
        if (tradeType == "2") {
            try {
                tvMarginLevel.text = "${item.maxMarginLeverage}X"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val symbol = item.symbol
        // The rate is loaded for the part after the underscore, e.g. "btc_usdt" gives "usdt". A
        // symbol without "_" throws IndexOutOfBoundsException.
        ExchangeRates.loadWsRate(this, symbol.split("_")[1])
        goodsInfoView.setCoinPairItem(symbol)
        headerView.setSymbol(symbol)
        adapter.setCoinPair(item)
    }

    override fun resetForm() {
        adapter.setData(null)
        setOrderListVisible(false)
    }

    /**
     * Builds a new popup on every call. An open one is first dismissed and its loading state
     * cleared, so only one gear list shows at a time.
     */
    override fun showStrategies(list: ArrayList<DepthGearItem>) {
        depthGearAdapter.setItems(list)
        val content = LayoutInflater.from(activity).inflate(R.layout.pop_entrust_list, null)
        content.setBackgroundResource(R.drawable.popup_margin_shade)
        val recyclerView = content.findViewById(R.id.mcv_entrust_list) as MaoRecyclerView
        recyclerView.layoutManager = FullyLinearLayoutManager(activity)
        recyclerView.adapter = depthGearAdapter
        if (entrustPopup != null) {
            try {
                setLoading(false)
                entrustPopup?.dismiss()
                entrustPopup = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        entrustPopup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        entrustPopup!!.animationStyle = android.R.style.Animation_Dialog
        entrustPopup!!.isFocusable = true
        entrustPopup!!.isOutsideTouchable = true
        // Giving the popup a background drawable lets outside touches dismiss it on older Android
        // versions.
        entrustPopup!!.setBackgroundDrawable(BitmapDrawable())
        entrustPopup!!.update()
        try {
            // Anchored under the depth gear button and offset 5dp down. Dismissing it resets the
            // loading state and drops the reference.
            entrustPopup?.showAsDropDown(headerView.tv_depth_gears, 0, 5f.dpToPx(activity!!))
            entrustPopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    setLoading(false)
                    entrustPopup = null
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun showStrategyPicker(strategyChangeCallBack: (item: StrategyBean?) -> Unit, onRechargeClick: () -> Unit) {
        headerView.addMonitorEntrust(strategyChangeCallBack, onRechargeClick)
    }

    /**
     * Does nothing except close and forget the depth gear popup; an exception from dismiss is
     * printed.
     */
    override fun clearInputs() {
        try {
            entrustPopup?.dismiss()
            entrustPopup = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun refreshBalance() {
        // An empty BalanceBean.Resp is shown in place of real balance data.
        headerView.setBalance(BalanceBean.Resp())
    }

    override fun setAmountText(title: String) {
        // The title is upper-cased into the string, e.g. "usdt" becomes "USDT".
        tvCanLoanTitle.text = activity!!.getString(R.string.margin_can_loan, title.uppercase())
    }

    override fun setSummation(total: Double) {
        headerView.setSelectedDepthVolume(total)
    }

    override fun showBalance(resp: BalanceBean.Resp) {
        headerView.setBalance(resp)
    }

    override fun showLoginDialog() {
        ORouter.create(activity).nav("login")
    }

    override fun showSummary(price: String?, chg: String?, chg24: Double?) {
        goodsInfoView.updatePrice(price, chg, chg24)
        // The header gets "" when price is null; the goods info view gets the raw values.
        headerView.updateSymbolPrice(price ?: "", chg24)
    }

    override fun updateCoinPair(item: CoinPairsBean.CoinPairsItem) {
        ExchangeRates.loadWsRate(this, item.symbol.split("_")[1])
    }

    override fun showLoggedOut() {
        headerView.setLoggedOut()
        adapter.setData(null)
        setOrderListVisible(false)
    }

    override fun showLoggedIn() {
        headerView.setLoggedIn()
    }

    override fun clearDepth() {
        headerView.v_depth.fillEmptyDepth()
    }

    override fun onRefresh() {
        headerView.refreshStrategies()
    }

    override fun hideEmpty() = setOrderListVisible(false)

    /**
     * The cancel-all button and the footer are always shown or hidden together.
     */
    private fun setOrderListVisible(visible: Boolean) {
        headerView.tv_cancel_all.visibility = if (visible) View.VISIBLE else View.GONE
        footView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showOrders(orders: ArrayList<OrderHistoryBean.OrderItem>?, clickCancel: ((position: Int) -> Unit)) {
        // A null or empty list hides the order controls, but the adapter still receives the list
        // and the cancel callback.
        if (orders != null && orders.isNotEmpty()) {
            setOrderListVisible(true)
        } else {
            setOrderListVisible(false)
        }
        adapter.setData(orders)
        adapter.setClickCancel(clickCancel)
    }

    /**
     * Runs when the fragment becomes visible; onLazyUnload below undoes it by detaching the
     * presenter and releasing the coin list.
     */
    override fun onLazyLoad() {
        mPresenter.reload()
        goodsInfoView.reserved()
    }

    override fun onLazyUnload() {
        clearInputs()
        mPresenter.detachView()
        goodsInfoView.releaseCoinList()
    }

    override fun setOnPriceSelectedListener(onPriceSelectedListener: DepthView.OnPriceSelectedListener) {
        headerView.v_depth.setOnPriceSelectedListener(onPriceSelectedListener)
    }

    override fun showDepth(depth: BuySellDepthBean.Depth) {
        headerView.setDepth(depth)
    }

    override fun setDecimalScale(decimal: Int) {
        headerView.setType(decimal)
    }

    override fun setPrecision(precision: Int) {
        headerView.setSelectedDepthView(precision)
    }

    override fun setPrice(price: Double) {
        headerView.setSelectedDepthPrice(price)
    }


    override fun setAmount(amount: Double, shouldUpdateEdit: Boolean) {
        // -1.0 means no amount, so the selected depth is left unchanged.
        if (amount != -1.0) {
            headerView.updateSelectedDepth(amount, shouldUpdateEdit)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        headerView.setConfirmClickable(enabled)
    }

    override fun setMarketType(systemType: String) {
        // Other values leave the margin info panel as it is, but they still go to both child
        // views.
        when (systemType) {
            "1" -> layoutMarginInfo.visibility = View.GONE
            "2" -> layoutMarginInfo.visibility = View.VISIBLE
        }
        goodsInfoView.setSpotType(systemType)
        headerView.setSystemType(systemType)
    }

    override fun setLoading(isLoading: Boolean) {
        // Loading is shown through the selected state of the depth gear button.
        headerView.tv_depth_gears.isSelected = isLoading
    }

    override fun clearPrices() {
        goodsInfoView.clearPrices()
    }

    override fun showConfirmDialog(content: String?, onConfirm: () -> Unit) {
        // onConfirm runs even when dismissing the dialog throws, because that exception is caught
        // first.
        dialog = OkexDialog(activity).showDialog("", content,
                activity!!.resources.getString(R.string.cancel), activity!!.resources.getString(R.string.confirm),
                View.OnClickListener {
                    try {
                        dialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    onConfirm()
                })
    }

    override fun showAutoLoanDialog(borrow: String, mark: String, dailyRate: Double, callBack: (Boolean) -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_auto_loan, null)
        val loanText = view.findViewById<TextView>(R.id.tv_loan)
        val rateDayText = view.findViewById<TextView>(R.id.tv_rate_day)
        val checkbox = view.findViewById<TextView>(R.id.checkbox)
        // E.g. borrow "10" and mark "usdt" show as "10 USDT".
        loanText.text = borrow + " " + mark.uppercase()
        rateDayText.text = dailyRate.formatPercentFourDecimals()
        // The TextView works as a checkbox through its selected state.
        checkbox.setOnClickListener { checkbox.isSelected = !checkbox.isSelected }
        dialog = OkexDialog(activity)
        dialog?.showCustomDialog(getString(R.string.spot_important), view, getString(R.string.cancel), null,
                getString(R.string.confirm), View.OnClickListener {
            dialog?.dismiss()
            // Per-account flag: whether the loan prompt should be shown again
            SPUtils.put(AccountManager.getInstance().currentAccount.loginName + "loan_prompt", !checkbox.isSelected)
            callBack(checkbox.isSelected)
        })
    }

    /**
     * Labels come from the application context. The typed text is passed to callBack unchanged, as
     * a String, after the dialog is dismissed.
     */
    override fun showPasswordDialog(callBack: (password: String) -> Unit) {
        val cancel = OKexApp.appContext.resources.getString(R.string.cancel)
        val confirm = OKexApp.appContext.resources.getString(R.string.confirm)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_trade_password, null)
        val passwordInput = view.findViewById<EditText>(R.id.et_password)
        val title = view.findViewById<TextView>(R.id.tv_title)
        title.text = getText(R.string.please_enter_trade_password)
        tradePasswordDialog = OkexDialog(activity)
                .showCustomDialog(OKexApp.appContext.resources.getString(R.string.gesture_password_dialog_title),
                        view, cancel, null, confirm, View.OnClickListener {
                    try {
                        tradePasswordDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    callBack(passwordInput.text.toString())
                })
    }

    override fun showOrderResult(currencyId: Int?, currency: String?, fullName: String?) {
        // A recharge page opens only when both currencyId and currency are non-null; a null fullName becomes "".
        if (currencyId != null && currency != null) {
            ORouter.create(activity).put("key_currency_bean", SupportCurrency(currencyId, currency, fullName
                    ?: "") as Parcelable).nav("recharge")
        }
    }


    override fun showDialog(title: String, content: Spanned, btnStr: String, callBack: () -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_buy_sell_margin_dialog, null)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvContent.text = content
        // The cancel label is empty, so this dialog offers only the btnStr button, which dismisses
        // it and runs callBack.
        dialog = OkexDialog(activity).showCustomDialog(true, true, title, view, "", null, btnStr, View.OnClickListener {
            dialog?.dismiss()
            callBack()
        })
    }

    override fun showMarginInfo(forceClosePrice: String, riskRate: String, riskRateColor: Int) {
        // Changes to the margin info views are wrapped in a try; any exception is printed and the
        // rest of that update is skipped.
        try {
            tvLiquidationPrice.text = forceClosePrice
            tvRiskRate.setTextColor(riskRateColor)
            tvRiskRate.text = riskRate
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showMaxLoan(maxLoan: String) {
        tvLoan.text = maxLoan
    }

    override fun setBorrowText(title: String) {
        tvGoBorrow.text = title
    }

    override fun showAllOrders() {
        // The order history opens with its default type and this screen's tradeType.
        OrderHistoryActivity.start(activity!!, OrderHistoryFragment.defaultType(), tradeType)
    }

    override fun showIndexInfo() {
        goodsInfoView.showIndexInfo()
    }

    override fun showAuctionCountdown(title: String, prompt: String, time: Long) {
        // Shows the auction section before starting its countdown, and sets the prompt text shown
        // below it.
        goodsInfoView.showAuctionInfo()
        tvAuctionPrompt.text = prompt
        goodsInfoView.startAuctionCountdown(title, time)
    }

    override fun showAlert(type: String?) {
        val view = View.inflate(activity, R.layout.dialog_spot_place_orde_kyc, null)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvAgreement = view.findViewById<TextView>(R.id.tv_agreement)
        // type is used directly as the dialog message.
        tvContent.setText(type)
        tvAgreement.setOnClickListener {
            // The agreement link opens a web page whose URL comes from the config key
            // KEY_SPOT_PLACE_ORDER_KYC_URL.
            ORouter.create(activity).put("url", "KEY_SPOT_PLACE_ORDER_KYC_URL".require<String>()).nav("web")
        }
        // This dialog is held only in a local variable, so onDestroy does not dismiss it. Its
        // confirm button opens the kyc route.
        val dialog = OkexDialog(activity)
        dialog.setCustomView(view)
        dialog.showCustomDialog("", view, getString(R.string.cancel), null, getString(R.string.to_kyc), View.OnClickListener {
            ORouter.create(activity).nav("kyc")
        })
    }

    override fun setAuctionPromptVisible(visible: Boolean) {
        try {
            tvAuctionPrompt.visibility = if (visible) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun selectTab(id: Int) {
        // Opens asset transfer with transfer type 5 and the given product id.
        ORouter.create(activity).put("asset_transfer_type", 5).put("asset_product_id", id).nav("assets_transfer")
    }

    override fun openLeverageAssets(symbol: String, productId: Int) {
        // Opens the leverage assets page for the given currency and product id.
        ORouter.create(activity).put("currency", symbol).put("productId", productId)
                .nav("account_leverage_assets")
    }

    companion object Factory {

        /**
         * Stores type under "type", the only key initViews reads to choose the presenter.
         */
        fun newInstance(type: String): BaseFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = BuySellFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
