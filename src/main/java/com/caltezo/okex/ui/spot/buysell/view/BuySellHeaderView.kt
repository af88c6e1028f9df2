/*
 * Builds the header of the spot buy/sell screen: a buy/sell tab strip, a depth view with price and
 * amount labels, an order-type selector, a frame that hosts the chosen order strategy's view, and
 * the confirm button. Order strategies are kept per side in strategyMap, with key 1 for buy and 2
 * for sell, and the host pushes symbol, balance, prices, depth picks and login state into them
 * through the public setters. Picking an order type in the popup posts an IndexEvent on RxBus. The
 * subscription made in initView then calls selectStrategy, which swaps the strategy view into
 * flEntrust and reports it to strategyListener. Tab taps only report 1 or 2 through typeCallBack;
 * the side itself changes only when the host calls setType.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.design.widget.TabLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isHomeFeatureHidden
import com.caltezo.okex.config.isHomeFeatureHidden
import com.caltezo.okex.ui.spot.buysell.event.IndexEvent
import com.caltezo.okex.ui.spot.buysell.manager.EntrustTypeFactory
import com.caltezo.okex.ui.spot.buysell.strategy.AbstractStrategyView
import com.caltezo.okex.ui.spot.buysell.strategy.IcebergOrderView
import com.caltezo.okex.ui.spot.buysell.strategy.LimitOrderStrategy
import com.caltezo.okex.ui.spot.buysell.strategy.MarketOrderPanel
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyChangeListener
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyController
import com.caltezo.okex.ui.spot.buysell.strategy.TrailOrderView
import com.caltezo.okex.ui.spot.buysell.strategy.TriggerOrderView
import com.caltezo.okex.ui.spot.buysell.strategy.TwapOrderView
import com.caltezo.okex.ui.spot.buysell.view.adapter.StrategyAdapter
import com.caltezo.okex.ui.spot.view.DepthView
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable

/**
 *HeaderView of buy&sell main page
 */
class BuySellHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Subscription to IndexEvent made in initView; dispose() releases it.
     */
    var disposable: Disposable? = null
    /**
     * Latest popup from showEntrustPopup, kept so that an item click or detaching from the window
     * can dismiss it.
     */
    var popwindow: PopupWindow? = null
    /**
     * Set by addMonitorEntrust and handed the selected strategy on each selectStrategy call,
     * possibly null.
     */
    private var strategyListener: ((StrategyBean?) -> Unit)? = null
    /**
     * Receives 1 when the buy tab is selected and 2 for the sell tab.
     */
    private var typeCallBack: ((type: Int) -> Unit)? = null

    /**
     * Current side: 1 for buy, 2 for sell. It starts at 0, which is no key of strategyMap, so
     * every strategyMap[type]!! lookup throws until setType(1) or setType(2) has run.
     */
    private var type = 0

    /**
     * Last non-empty symbol given to setSymbol, in base_quote form; setType and the login setters
     * reuse it to restyle the confirm button.
     */
    private var currentSymbol = ""
    /**
     * Decides whether strategies may disable the confirm button and how setButtonStatus styles it;
     * written by setLoggedIn and setLoggedOut.
     */
    var isLogin = false
    private var selectedStrategy: StrategyBean? = null
    private val flEntrust by lazy {
        findView<FrameLayout>(R.id.fl_entrust)
    }
    val tv_confirm: TextView by lazy {
        findView<TextView>(R.id.tv_confirm)
    }
    private val tvTradeType: TextView by lazy {
        findView<TextView>(R.id.tv_trade_type)
    }

    /**
     * Set on the whole header in initView; having a click listener makes the view clickable, so
     * taps on empty header space are consumed here and not passed to views behind it.
     */
    private object EmptyClickListener : OnClickListener {
        override fun onClick(v: View?) {

        }

    }

    val tv_depth_gears: TextView by lazy {
        findView<TextView>(R.id.tv_depth_gears)
    }

    val v_depth: DepthView by lazy {
        findView<DepthView>(R.id.v_depth)
    }

    val spot_tab: TabLayout by lazy {
        findView<TabLayout>(R.id.spot_tab)
    }

    val tv_price: TextView by lazy {
        findView<TextView>(R.id.tv_price)
    }

    val tv_amount: TextView by lazy {
        findView<TextView>(R.id.tv_amount)
    }

    val tv_cancel_all by lazy {
        findView<TextView>(R.id.tv_cancel_all)
    }

    /**
     * Tab order matters: index 0 is buy and index 1 is sell, matching the positions read in
     * onTabSelected and setType.
     */
    val tabs by lazy {
        arrayOf(
            TabBean(
                context.getString(R.string.spot_buy),
                R.color.spot_tab_green_font,
                R.drawable.bg_spot_tab_buy
            ),
            TabBean(
                context.getString(R.string.spot_sell),
                R.color.spot_tab_red_font,
                R.drawable.bg_spot_tab_sell
            )
        )
    }

    /**
     * Each side builds its own strategy instances. A list position is the index carried by
     * IndexEvent and used by selectStrategy.
     */
    private val strategyMap by lazy {
        mapOf(
            1 to EntrustTypeFactory.buildEntrustList(
                1, arrayListOf<StrategyController>(
                    LimitOrderStrategy(context),
                    MarketOrderPanel(context)
                ).apply {
                    // The four extra order views are added only when this check returns true;
                    // otherwise the side has just the limit and market strategies.
                    if (HomeFeatures.instance.isHomeFeatureHidden()) {
                        addAll(
                            arrayListOf<AbstractStrategyView>(
                                TriggerOrderView(context),
                                TrailOrderView(context),
                                IcebergOrderView(context),
                                TwapOrderView(context)
                            )
                        )
                    }
                }),
            2 to EntrustTypeFactory.buildEntrustList(
                2, arrayListOf<StrategyController>(
                    LimitOrderStrategy(context),
                    MarketOrderPanel(context)
                ).apply {
                    if (HomeFeatures.instance.isHomeFeatureHidden()) {
                        addAll(
                            arrayListOf<AbstractStrategyView>(
                                TriggerOrderView(context),
                                TrailOrderView(context),
                                IcebergOrderView(context),
                                TwapOrderView(context)
                            )
                        )
                    }
                })
        )
    }

    init {
        initView()
    }

    private fun initView() {
        // Must run before any lazy view property is read, since those look up children of this
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_buy_sell_header, this)
        tvTradeType.setOnClickListener {
            hideKeyboard(OKexApp.appContext, this)
            showEntrustPopup()
        }

        setOnClickListener(EmptyClickListener)

        // The event index is a position in the current side's list. Checks on that side are
        // cleared first, and selectStrategy then sets the new one.
        disposable = RxBus.toObservable(IndexEvent::class.java).subscribe {
            strategyMap[type]!!.forEach {
                it.checked = false
            }
            selectStrategy(it.index)
        }

        spot_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            // Only reports the side to the host; type and the strategy shown stay as they are
            // until setType is called.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.also {
                    when (it.position) {
                        0 -> {//buy
                            typeCallBack?.invoke(1)
                        }
                        1 -> {//sell
                            typeCallBack?.invoke(2)
                        }
                    }
                }
            }
        })
        with(spot_tab) {
            tabGravity = TabLayout.GRAVITY_FILL
            // Each tab gets a custom view with its own title, background and text colour state
            // list; the first tab is added already selected.
            tabs.forEachIndexed { position, tabBean ->
                val tab = spot_tab.newTab()
                LayoutInflater.from(this@BuySellHeaderView.context)
                    .inflate(R.layout.spot_buysell_header_tab, null).apply {
                        tab.customView = this
                        findView<TextView>(R.id.tv_title).also {
                            it.text = tabBean.title
                            it.setBackgroundResource(tabBean.backgroundRes)
                            it.setTextColor(this@BuySellHeaderView.context.resources.getColorStateList(tabBean.txtColor))
                        }
                    }

                spot_tab.addTab(tab, position == 0)
            }
        }
    }

    /**
     * Inflates a new popup each time it is opened, listing the current side's strategies.
     */
    private fun showEntrustPopup() {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_entrust_list, null)
        view.setBackgroundResource(R.drawable.popup_margin_shade)
        val rvList = view.findView<MaoRecyclerView>(R.id.mcv_entrust_list)
        rvList.layoutManager = FullyLinearLayoutManager(context)
        // An item click does not select directly. It clears the checks and posts an IndexEvent,
        // and the RxBus subscription performs the selection. Errors from dismissing are caught and
        // printed.
        val adapter = StrategyAdapter(context, strategyMap[type]!!) {
            strategyMap[type]!!.forEach { bean ->
                bean.checked = false
            }
            RxBus.postEvent(IndexEvent(it))
            try {
                popwindow?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        rvList.adapter = adapter
        popwindow = PopupWindow(
            view,
            180f.dpToPx(context),
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Focusable and outside-touchable, with a background drawable set, so a tap outside
            // the popup closes it.
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(BitmapDrawable())
            update()
        }
        // Drops below the trade type label, shifted 15dp to the left.
        popwindow?.showAsDropDown(tvTradeType, (-15f).dpToPx(context), 0)
    }

    /**
     * Marks the same index as checked in both sides' lists, so switching sides keeps that position
     * checked. For example, index 1 checks item 1 in the buy list and in the sell list. The index
     * must be valid for the current side, or the lookup throws.
     */
    private fun selectStrategy(index: Int) {
        strategyMap.values.forEach { list ->
            list.forEachIndexed { i, bean ->
                bean.checked = i == index
            }
        }
        selectedStrategy = strategyMap[type]!![index]
        selectedStrategy?.let { tvTradeType.setText(it.resStrId) }
        flEntrust.removeAllViews()
        // Replaces whatever strategy view was shown. resetState runs after the view is attached.
        flEntrust.addView(selectedStrategy?.strategy?.getView())
        selectedStrategy?.strategy?.resetState()
        strategyListener?.invoke(selectedStrategy)
    }

    fun setTypeSelectListener(callBack: (Int) -> Unit) {
        typeCallBack = callBack
    }

    private fun setButtonBackground(resId: Int) {
        tv_confirm.setBackgroundResource(resId)
    }

    /**
     * Does nothing when the side is unchanged. After the tab is synced, the one checked strategy
     * in the new side's list, which sits at the index selectStrategy marked on both sides, is
     * reloaded and shown, and the button is restyled once a symbol is known.
     */
    fun setType(newType: Int) {
        if (type != newType) {
            type = newType
            when (type) {
                1 -> {
                    spot_tab.getTabAt(0)?.select()
                }
                2 -> {
                    spot_tab.getTabAt(1)?.select()
                }
            }
            strategyMap[type]?.forEachIndexed { index, strategyBean ->
                if (strategyBean.checked) {
                    strategyBean.strategy.reload()
                    selectStrategy(index)
                }
            }
            if (currentSymbol.isNotEmpty()) {
                setButtonStatus(currentSymbol)
            }
        }
    }

    /**
     * Dismisses any open popup before the view leaves the window; errors are caught and printed.
     */
    override fun onDetachedFromWindow() {
        try {
            popwindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Calls the listener at once with the current selection, which is null before any selection.
     * Afterwards, while logged in, only reports from a strategy whose view is visible change the
     * confirm button; while logged out, the button is always enabled.
     */
    fun addMonitorEntrust(
        strategyChangeListener: (StrategyBean?) -> Unit,
        onRechargeClick: () -> Unit
    ) {
        strategyListener = strategyChangeListener
        strategyListener?.invoke(selectedStrategy)
        strategyMap.values.forEach {
            it.forEach { bean ->
                bean.strategy.setStrategyChangeListener(object : StrategyChangeListener {
                    override fun onVisibilityChanged(viewVisible: Boolean, confirmEnabled: Boolean) {
                        if (isLogin) {
                            if (viewVisible) {
                                tv_confirm.isEnabled = confirmEnabled
                            }
                        } else {
                            tv_confirm.isEnabled = true
                        }
                    }
                })
                bean.strategy.setRechargeCallback(onRechargeClick)
            }
        }
    }

    fun setDepth(data: BuySellDepthBean.Depth) {
        v_depth.setDepth(data)
    }

    /**
     * Expects base_quote. For example, abc_xyz puts XYZ in the price label and ABC in the amount
     * label. A symbol without "_" throws on it[1], which is caught and printed; by then the button
     * is already styled, and the labels keep their old text. Empty symbols are ignored entirely.
     */
    fun setSymbol(symbol: String) {
        if (symbol.isNotEmpty()) {
            currentSymbol = symbol
            try {
                setButtonStatus(symbol)
                updateSymbol(symbol)
                symbol.split("_").also {
                    tv_price.text =
                        context.resources.getString(
                            R.string.futures_depth_price_all,
                            it[1].uppercase()
                        )
                    tv_amount.text =
                        context.resources.getString(
                            R.string.futures_depth_amount_coin_all,
                            it[0].uppercase()
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs even if the label update failed, and sends the pair to the strategies of both
            // sides.
            CoinPairsManager.getPairBySymbol(symbol)?.let { pair ->
                strategyMap.forEach { (_, list) ->
                    list.forEach { item ->
                        item.strategy.setCoinPairItem(pair)
                    }
                }
            }
        }

    }

    /**
     * While logged in, buy shows the buy text with the uppercased base coin on green, and sell
     * shows the sell text on red; any other type changes nothing. While logged out, only the
     * background changes, so the text set by setLoggedOut stays.
     */
    private fun setButtonStatus(symbol: String) {
        if (isLogin) {
            when (type) {
                1 -> {//buy
                    symbol.split("_").apply {
                        tv_confirm.text =
                            context.resources.getString(
                                R.string.buy_symbol,
                                this[0].uppercase()
                            )
                    }
                    setButtonBackground(R.drawable.buy_sell_btn_green)
                }
                2 -> {//sell
                    symbol.split("_").apply {
                        tv_confirm.text =
                            context.resources.getString(
                                R.string.sell_symbol,
                                this[0].uppercase()
                            )
                    }
                    setButtonBackground(R.drawable.buy_sell_btn_red)
                }
            }
        } else {
            setButtonBackground(R.drawable.buy_sell_btn_unlogin)
        }
    }

    private fun updateSymbol(symbol: String) {

    }

    fun dispose() {
        disposable?.dispose()
        // Refreshes only the current side's strategies; this needs type to be 1 or 2.
        strategyMap[type]!!.forEach { it.strategy.refresh() }
    }

    /**
     * Clears every check and pushes the price into all strategies of both sides. Posting
     * IndexEvent(0) then makes the subscription select index 0 on the current side.
     */
    fun setSelectedDepthPrice(price: Double) {
        strategyMap.values.forEach { list ->
            list.forEach {
                it.checked = false
                it.strategy.setSelectedPrice(price)
            }
        }
        RxBus.postEvent(IndexEvent(0))
    }

    /**
     * Only the current side's strategies receive the amount.
     */
    fun updateSelectedDepth(amount: Double, isMarket: Boolean) {
        strategyMap[type]!!.forEach {
            it.strategy.setAmount(amount, isMarket)
        }
    }

    /**
     * The login text is set before setButtonStatus, whose logged-out branch changes only the
     * background, so the text remains.
     */
    fun setLoggedOut() {
        isLogin = false
        strategyMap.values.forEach {
            it.forEach { bean ->
                bean.strategy.hideCanContainer()
            }
        }
        tv_confirm.setText(R.string.login_register)
        tv_confirm.isEnabled = true
        setButtonStatus(currentSymbol)
    }

    /**
     * Shows each strategy's container on both sides, then restores the side-specific button text
     * and colour.
     */
    fun setLoggedIn() {
        isLogin = true
        strategyMap.values.forEach {
            it.forEach { bean ->
                bean.strategy.showCanContainer()
            }
        }
        setButtonStatus(currentSymbol)

    }

    /**
     * Only the current side's strategies get the balance; the other side receives it only if this
     * is called again after a side switch.
     */
    fun setBalance(data: BalanceBean.Resp) {
        strategyMap[type]!!.forEach {
            it.strategy.setBalance(data)
        }
    }

    fun refreshStrategies() {
        strategyMap[type]!!.forEach {
            it.strategy.reload()
        }
    }

    fun setRechargeView(showRecharge: Boolean) {
    }

    /**
     * Pushes the price to every strategy on both sides; each strategy is given the symbol as well.
     */
    fun updateSymbolPrice(symbol: String, price: Double?) {
        strategyMap.values.forEach {
            it.forEach { bean ->
                bean.strategy.setDynamicValue(symbol, price)
            }
        }
    }

    /**
     * Only the current side's strategies receive the volume.
     */
    fun setSelectedDepthVolume(selected: Double) {
        strategyMap[type]!!.forEach {
            it.strategy.setSelectedVolume(selected)
        }
    }

    fun setSelectedDepthView(index: Int) {
        v_depth.setSelected(index)
    }

    fun setDepthGearContent(content: String) {
        tv_depth_gears.text = content
    }

    /**
     * Applies to both sides.
     */
    fun setSystemType(systemType: String) {
        strategyMap.values.forEach {
            it.forEach { bean ->
                bean.strategy.setSystemType(systemType)
            }
        }
    }

    /**
     * Uses the same rule as the strategy change listener: canCommit only takes effect while logged
     * in.
     */
    fun setConfirmClickable(canCommit: Boolean) {
        if (isLogin) {
            tv_confirm.isEnabled = canCommit
        } else {
            tv_confirm.isEnabled = true
        }
    }

    /**
     * Tab title, text colour state list resource and background drawable resource.
     */
    data class TabBean(
        val title: String,
        @ColorRes val txtColor: Int,
        @DrawableRes val backgroundRes: Int
    )
}
