/*
 * Runs a futures order-entry panel. It looks up its child views lazily, sends their clicks to a
 * TradePanelListener, and writes depth, price, leverage, delivery and balance text into them. Five
 * order strategies are built once into strategyList. selectStrategy marks one entry as selected
 * and puts its view into the strategy container, and calls such as setStrategyAmount,
 * setStrategyPercent or depth-row taps go only to that selected entry. bindView must run first,
 * because strategyList, depthGearAdapter and the popup dereference rootView with !!. popupWindow
 * holds the depth-gear popup only while it is showing.
 */
package com.caltezo.okex.ui.futures.trade.view

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.o.OTab
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.manager.findChildView
import com.caltezo.okex.ui.futures.pager.DepthGearAdapter
import com.caltezo.okex.ui.futures.trade.strategy.FuturesLimitStrategy
import com.caltezo.okex.ui.futures.trade.strategy.FuturesStrategyBean
import com.caltezo.okex.ui.futures.trade.strategy.FuturesStrategyBeans
import com.caltezo.okex.ui.futures.trade.strategy.IcebergStrategy
import com.caltezo.okex.ui.futures.trade.strategy.StrategyListener
import com.caltezo.okex.ui.futures.trade.strategy.TrailStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TriggerStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TwapFuturesStrategy
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.view.DepthView
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

class FuturesTradePanel {

    /**
     * Each view field is looked up on first access and then cached, so the panel stays tied to the
     * views it first read. A cast throws ClassCastException if the id resolves to a different view
     * type.
     */
    private val viewDepth: DepthView by lazy { findChildView<View>(R.id.view_depth) as DepthView }
    private val tvPrice: TextView by lazy { findChildView<View>(R.id.tv_price) as TextView }
    private val tvAmount: TextView by lazy { findChildView<View>(R.id.tv_amount) as TextView }
    private val depthIndex: TextView by lazy { findChildView<View>(R.id.depth_index) as TextView }
    private val markPrice: TextView by lazy { findChildView<View>(R.id.mark_price) as TextView }
    private val layoutEstDelivery: LinearLayout by lazy { findChildView<View>(R.id.layout_est_delivery) as LinearLayout }
    private val layoutDeliveryCountdown: LinearLayout by lazy { findChildView<View>(R.id.layout_delivery_countdown) as LinearLayout }
    private val estDelivery: TextView by lazy { findChildView<View>(R.id.est_delivery) as TextView }
    private val deliveryCountdown: TextView by lazy { findChildView<View>(R.id.delivery_countdown) as TextView }
    private val tvDepthGears: TextView by lazy { findChildView<View>(R.id.tv_depth_gears) as TextView }
    private val llBondTypeCross: View by lazy { findChildView<View>(R.id.ll_bond_type_cross) }
    private val tvBondTypeCross: TextView by lazy { findChildView<View>(R.id.tv_bond_type_cross) as TextView }
    private val llBondTypeFixed: View by lazy { findChildView<View>(R.id.ll_bond_type_fixed) }
    private val tvBondTypeFixedLong: TextView by lazy { findChildView<View>(R.id.tv_bond_type_fixed_long) as TextView }
    private val tvBondTypeFixedShort: TextView by lazy { findChildView<View>(R.id.tv_bond_type_fixed_short) as TextView }
    private val flStrategyContainer: FrameLayout by lazy { findChildView<View>(R.id.fl_strategy_container) as FrameLayout }
    private val rlLogin: View by lazy { findChildView<View>(R.id.rl_login) }

    private val openArea: View by lazy { findChildView<View>(R.id.open_area) }
    private val openLong: View by lazy { findChildView<View>(R.id.open_long) }
    private val openShort: View by lazy { findChildView<View>(R.id.open_short) }
    private val closeShort: View by lazy { findChildView<View>(R.id.close_short) }
    private val closeLong: View by lazy { findChildView<View>(R.id.close_long) }
    private val availableValueLong: TextView by lazy { findChildView<View>(R.id.available_value_long) as TextView }
    private val availableContractLong: TextView by lazy { findChildView<View>(R.id.available_contract_long) as TextView }
    private val availableValue: TextView by lazy { findChildView<View>(R.id.available_value) as TextView }
    private val availableContract: TextView by lazy { findChildView<View>(R.id.available_contract) as TextView }
    private val strategyMenu: StrategyMenu by lazy { findChildView<View>(R.id.menu_strategy) as StrategyMenu }

    private val closeArea: View by lazy { findChildView<View>(R.id.close_area) }
    private val closeShortAvailablePositions: TextView by lazy { findChildView<View>(R.id.close_short_available_positions) as TextView }
    private val closeShortPositions: TextView by lazy { findChildView<View>(R.id.close_short_positions) as TextView }
    private val closeLongAvailablePositions: TextView by lazy { findChildView<View>(R.id.close_long_available_positions) as TextView }
    private val closeLongPositions: TextView by lazy { findChildView<View>(R.id.close_long_positions) as TextView }

    private val tabOpenClose: OTab by lazy { findChildView<View>(R.id.tab_open_close) as OTab }

    // Order matches the indices used by setStrategy
    private val strategyList: ArrayList<FuturesStrategyBean> by lazy {
        // rootView!! throws NullPointerException if the list is first touched before bindView. The
        // list is built once, so its strategy objects keep the context of the first bound root
        // view.
        FuturesStrategyBeans.buildStrategies(arrayListOf(
                FuturesLimitStrategy(rootView!!.context),
                TriggerStrategy(rootView!!.context),
                TrailStrategy(rootView!!.context),
                IcebergStrategy(rootView!!.context),
                TwapFuturesStrategy(rootView!!.context)
        ))
    }

    private val depthGearAdapter by lazy {
        // Picking a gear clears the label's selected state and closes the popup before reporting
        // the gear, so the listener runs with the popup already gone.
        DepthGearAdapter(rootView!!.context) { gear ->
            tvDepthGears.isSelected = false
            dismissEntrustPopup()
            listener?.onGearSelected(gear)
        }
    }

    /**
     * Set by showEntrustPopup. It is cleared by that popup's dismiss listener and by
     * dismissEntrustPopup.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Null until setListener. Every callback uses ?., so clicks made before then only hide the
     * keyboard.
     */
    private var listener: TradePanelListener? = null

    /**
     * rootView is stored first because hideKeyboard and the lazy strategy list read it. Leverage
     * rows report (1, -1) for cross, (2, 1) for fixed long and (2, 2) for fixed short. The menu
     * listener is registered before applyStrategy(LIMIT) near the end, so any change callback that
     * call fires reaches resetStrategies and setStrategy.
     */
    fun bindView(v: View) {
        rootView = v
        tvDepthGears.setOnClickListener {
            hideKeyboard()
            listener?.onDepthGearClick()
        }
        tabOpenClose.setOnSelectedIndexChangedListener(object : OTab.SelectedIndexListener {
            override fun onSelectedIndexChanged(index: Int) {
                hideKeyboard()
                // Tab 0 reports "open_position_type". Every other index reports
                // "close_position_type".
                if (index == 0) {
                    listener?.onPositionTypeChanged("open_position_type")
                } else {
                    listener?.onPositionTypeChanged("close_position_type")
                }
            }
        })

        (tvBondTypeCross.parent as View).setOnClickListener { listener?.onLeverageClick(1, -1) }
        (tvBondTypeFixedLong.parent as View).setOnClickListener { listener?.onLeverageClick(2, 1) }
        (tvBondTypeFixedShort.parent as View).setOnClickListener { listener?.onLeverageClick(2, 2) }

        rlLogin.setOnClickListener {
            rootView?.run {
                // Goes through rootView?.run, so a missing root makes the login tap do nothing.
                ORouter.create(context).nav("login")
            }
        }

        strategyMenu.setOnChangeStrategyListener(object : StrategyMenu.OnStrategyChangeListener {
            override fun onBeforeShow() {
                hideKeyboard()
            }

            // Returns whether the menu may switch. LIMIT always passes. Any other strategy passes
            // only once isStrategyAgreed is true; otherwise the switch is refused and
            // onStrategySelected is sent instead. For example, choosing TRIGGER before agreement
            // returns false and reports TRIGGER.
            override fun onStrategyChanging(strategy: StrategyMenu.Strategy): Boolean {
                var acceptable = true
                when (strategy) {
                    StrategyMenu.Strategy.LIMIT -> acceptable = true
                    else -> {
                        if (!strategyMenu.isStrategyAgreed()) {
                            acceptable = false
                            listener?.onStrategySelected(strategy)
                        }
                    }
                }
                return acceptable
            }

            // Every strategy is reset before the new one is selected, so inputs typed into the old
            // strategy don't stay behind. selectStrategy then resets the chosen one again.
            override fun onStrategyChanged(strategy: StrategyMenu.Strategy) {
                resetStrategies()
                setStrategy(strategy)
            }
        })

        viewDepth.setOnPriceSelectedListener(object : DepthView.OnPriceSelectedListener {
            // Only price is used; isAsk, index and amount are ignored. The menu is forced back to
            // LIMIT first, and the price then goes to whichever strategyList entry is marked
            // selected.
            override fun onPriceSelected(isAsk: Boolean, index: Int, price: Double, amount: Double) {
                if (strategyMenu.strategy != StrategyMenu.Strategy.LIMIT)
                    strategyMenu.applyStrategy(StrategyMenu.Strategy.LIMIT)
                strategyList
                    .firstOrNull { it.selected }
                    ?.strategy
                    ?.setPrice(price)
            }
        })

        strategyMenu.applyStrategy(StrategyMenu.Strategy.LIMIT)

        // Starts on the open tab, which matches updateTradeArea's index 0 branch.
        tabOpenClose.selectedIndex = 0

        (closeShortAvailablePositions.parent as View).setOnClickListener {
            hideKeyboard()
            // The four close rows report side codes 0 (short available), 1 (short), 2 (long
            // available) and 3 (long).
            listener?.onOrderSideSelected(0)
        }
        (closeShortPositions.parent as View).setOnClickListener {
            hideKeyboard()
            listener?.onOrderSideSelected(1)
        }
        (closeLongAvailablePositions.parent as View).setOnClickListener {
            hideKeyboard()
            listener?.onOrderSideSelected(2)
        }
        (closeLongPositions.parent as View).setOnClickListener {
            hideKeyboard()
            listener?.onOrderSideSelected(3)
        }

        openLong.setOnClickListener {
            hideKeyboard()
            // Open long sends 1 and open short 2. Further down, close short sends 4 and close long
            // 3, so the codes don't follow the order in which the buttons are wired.
            listener?.onPercentSelected(1)
        }
        openShort.setOnClickListener {
            hideKeyboard()
            listener?.onPercentSelected(2)
        }
        closeShort.setOnClickListener {
            hideKeyboard()
            listener?.onPercentSelected(4)
        }
        closeLong.setOnClickListener {
            hideKeyboard()
            listener?.onPercentSelected(3)
        }
    }

    /**
     * Written only by bindView and null before it. It is public for reading only.
     */
    var rootView: View? = null
        private set

    /**
     * Set through setAgreeFlags and cleared by resetValues. They gate the close buttons only while
     * LIMIT is active.
     */
    private var agreeLong: Boolean = false
    private var agreeShort: Boolean = false

    /**
     * The open buttons simply follow enabled. Under LIMIT, closeShort also needs agreeLong and
     * closeLong needs agreeShort. For example, enabled=true, LIMIT and agreeLong=false leaves
     * closeShort disabled, while under TRIGGER the same call enables it.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        openLong.isEnabled = enabled
        openShort.isEnabled = enabled
        this.closeShort.isEnabled = enabled &&
                if (strategyMenu.strategy == StrategyMenu.Strategy.LIMIT) agreeLong else true
        this.closeLong.isEnabled = enabled &&
                if (strategyMenu.strategy == StrategyMenu.Strategy.LIMIT) agreeShort else true
    }

    /**
     * Maps menu values to strategyList indices 0–4 in build order. Any other value leaves the
     * current selection as it is.
     */
    fun setStrategy(strategy: StrategyMenu.Strategy) {
        when (strategy) {
            StrategyMenu.Strategy.LIMIT -> selectStrategy(0)
            StrategyMenu.Strategy.TRIGGER -> selectStrategy(1)
            StrategyMenu.Strategy.TRAIL -> selectStrategy(2)
            StrategyMenu.Strategy.ICEBERG -> selectStrategy(3)
            StrategyMenu.Strategy.TWAP -> selectStrategy(4)
            else -> {
            }
        }
    }

    /**
     * Hides the soft keyboard for the root view when one is bound. It still posts the clear-focus
     * event on RxBus when rootView is null.
     */
    private fun hideKeyboard() {
        rootView?.run {
            hideKeyboard(OKexApp.appContext, this)
        }

        RxBus.post("event_futures_clear_focus")
    }

    /**
     * An out-of-range index is ignored and the previous selection stays. Otherwise exactly one
     * entry ends up selected, it is reset, and its view replaces everything in the container.
     */
    private fun selectStrategy(index: Int) {
        if (strategyList.size > index) {
            strategyList.forEach {
                it.selected = false
            }
            val strategy = strategyList[index]
            strategy.strategy.reset()
            strategy.selected = true
            flStrategyContainer.removeAllViews()
            flStrategyContainer.addView(strategy.strategy.getView())
        }
    }

    /**
     * The top ask is the last element of mAsks and the top bid the first element of mBids, with
     * 0.0 for an empty side. For example, asks priced [102.0, 101.5] with no bids give topAsk
     * 101.5 and topBid 0.0. Every strategy gets these values, not just the selected one.
     */
    fun updateDepth(depth: BuySellDepthBean.Depth) {
        viewDepth.setDepth(depth)
        val topAsk: Double = if (depth.mAsks.size > 0) depth.mAsks[depth.mAsks.size - 1].mPrice else 0.0
        val topBid: Double = if (depth.mBids.size > 0) depth.mBids[0].mPrice else 0.0
        strategyList.forEach {
            it.strategy.setBidAndAskPrice(topBid, topAsk)
        }
    }

    fun setPrice(str: String) {
        tvPrice.text = str
    }

    fun setAmount(str: String) {
        tvAmount.text = str
    }

    fun setDepthIndex(index: String) {
        depthIndex.text = index
    }

    fun hideEstDelivery() {
        layoutEstDelivery.visibility = View.GONE
        layoutDeliveryCountdown.visibility = View.GONE
    }

    fun showDeliveryCountdown() {
        layoutDeliveryCountdown.visibility = View.VISIBLE
    }

    fun showEstDelivery() {
        layoutEstDelivery.visibility = View.VISIBLE
    }

    fun setDeliveryCountdown(time: String) {
        deliveryCountdown.text = time
    }

    fun setEstDelivery(deliveryPrice: String) {
        estDelivery.text = deliveryPrice
    }

    /**
     * Cross and fixed rows are exclusive. Leverage 20 is shown as "20X".
     */
    fun showCrossLeverage(leverage: Int) {
        tvBondTypeCross.text = "${leverage}X"
        llBondTypeCross.visibility = View.VISIBLE
        llBondTypeFixed.visibility = View.GONE
    }

    /**
     * Shows the fixed row and hides the cross row. Long and short leverage each get an "X" suffix,
     * so 10 and 5 show as "10X" and "5X".
     */
    fun showFixedLeverage(longLeverage: Int, shortLeverage: Int) {
        llBondTypeFixed.visibility = View.VISIBLE
        llBondTypeCross.visibility = View.GONE
        tvBondTypeFixedLong.text = "${longLeverage}X"
        tvBondTypeFixedShort.text = "${shortLeverage}X"
    }

    fun setDepthGear(gearDesc: String) {
        tvDepthGears.text = gearDesc
    }

    /**
     * The listener is bound to all five strategies, so it stays attached after switching.
     */
    fun setStrategyListener(listener: StrategyListener) {
        strategyList.forEach {
            it.strategy.bindListener(listener)
        }
    }

    /**
     * Replaces any earlier listener. Only one TradePanelListener is kept.
     */
    fun setListener(listener: TradePanelListener) {
        this.listener = listener
    }

    /**
     * Builds a new popup on every call: the adapter items are replaced, a fresh content view is
     * inflated, and any popup already showing is dismissed first. Focusable, outside-touchable and
     * a background drawable let a tap outside close it. It drops 5dp below the gear label.
     */
    fun showEntrustPopup(list: ArrayList<DepthGearItem>) {
        depthGearAdapter.setItems(list)
        tvDepthGears.isSelected = true
        val contentView =
                LayoutInflater
                        .from(rootView!!.context)
                        .inflate(R.layout.pop_entrust_list, null)
        contentView.setBackgroundResource(R.drawable.popup_margin_shade)
        val depthGears = contentView.findView<View>(R.id.mcv_entrust_list) as MaoRecyclerView
        depthGears.layoutManager = FullyLinearLayoutManager(contentView.context)
        depthGears.adapter = depthGearAdapter
        if (popupWindow != null) {
            try {
                tvDepthGears.isSelected = false
                popupWindow?.dismiss()
                popupWindow = null
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        popupWindow =
                PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        popupWindow?.run {
            animationStyle = android.R.style.Animation_Dialog
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(BitmapDrawable())
            update()
            try {
                showAsDropDown(tvDepthGears, 0, 5F.dpToPx(OKexApp.appContext))
                // Registered after showAsDropDown. It clears the label's selected state and the
                // field, so the next call creates a new popup.
                setOnDismissListener {
                    tvDepthGears.isSelected = false
                    popupWindow = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing when no popup is showing. A failure is printed rather than thrown.
     */
    private fun dismissEntrustPopup() {
        try {
            popupWindow?.dismiss()
            popupWindow = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Open area, close area and the login prompt are exclusive. Each show method makes one visible
     * and hides the other two.
     */
    fun showOpenArea() {
        openArea.visibility = View.VISIBLE
        closeArea.visibility = View.GONE
        rlLogin.visibility = View.GONE
    }

    fun showCloseArea() {
        closeArea.visibility = View.VISIBLE
        openArea.visibility = View.GONE
        rlLogin.visibility = View.GONE
    }

    fun dismissPopup() {
        dismissEntrustPopup()
    }

    fun showLogin() {
        rlLogin.visibility = View.VISIBLE
        openArea.visibility = View.GONE
        closeArea.visibility = View.GONE
    }

    /**
     * Hides the login prompt and shows the open area for tab 0 and the close area for any other
     * tab.
     */
    fun updateTradeArea() {
        rlLogin.visibility = View.GONE
        when (tabOpenClose.selectedIndex) {
            0 -> {
                openArea.visibility = View.VISIBLE
                closeArea.visibility = View.GONE
            }
            else -> {
                openArea.visibility = View.GONE
                closeArea.visibility = View.VISIBLE
            }
        }
    }

    /**
     * avail goes to both value labels. availShort goes to the plain contract label and availLong
     * to the long one.
     */
    fun setAvailableValues(avail: String,
                           availLong: String, availShort: String) {
        this.availableValue.text = avail
        this.availableValueLong.text = avail

        this.availableContract.text = availShort
        this.availableContractLong.text = availLong
    }

    /**
     * Parameters come long first, but each value goes to the label of its own side.
     */
    fun setClosePositions(closeLong: String, closeShort: String,
                          closeLongAvail: String,
                          closeShortAvail: String) {
        closeShortPositions.text = closeShort
        closeShortAvailablePositions.text = closeShortAvail
        closeLongPositions.text = closeLong
        closeLongAvailablePositions.text = closeLongAvail
    }

    /**
     * Every strategy gets the contract, so switching later needs no re-send.
     */
    fun setContract(contract: Contract) {
        strategyList.forEach {
            it.strategy.setContract(contract)
        }
    }

    fun setLastPrice(last: Double) {
        strategyList.forEach {
            it.strategy.setLastPrice(last)
        }
    }

    /**
     * This method, setStrategyInput, setStrategyPercent and setStrategyAmount act only on the
     * selected strategy. They do nothing if no entry is selected.
     */
    fun setStrategyQuantity(id: Int) {
        strategyList.find { it.selected }?.strategy?.showOrderDialog(id)
    }

    fun setStrategyInput(id: Int, standard: Double) {
        strategyList.find { it.selected }?.strategy?.showInvalidPriceDialog(id, standard)
    }

    fun setStrategyPercent(id: Int) {
        strategyList.find { it.selected }?.strategy?.sendOrder(id)
    }

    /**
     * Resets all strategies without changing which one is selected.
     */
    fun resetStrategies() {
        strategyList.forEach {
            it.strategy.reset()
        }
    }

    fun setAgreeStrategy(isAgree: Boolean) {
        strategyMenu.setAgreeStrategy(isAgree)
    }

    fun setStrategyAmount(amount: Double) {
        strategyList.find { it.selected }?.strategy?.setAmount(amount)
    }

    fun setAgreeFlags(isAgreeLong: Boolean, isAgreeShort: Boolean) {
        this.agreeLong = isAgreeLong
        this.agreeShort = isAgreeShort
    }

    /**
     * Blanks the mark price and fills the depth view with an empty depth.
     */
    fun clearDepth() {
        markPrice.text = ""
        viewDepth.fillEmptyDepth()
    }

    /**
     * Blanks all balance and position labels and clears both agree flags. After this,
     * setButtonsEnabled under LIMIT disables both close buttons.
     */
    fun resetValues() {
        setClosePositions("", "", "", "")
        setAvailableValues("", "", "")
        setAgreeFlags(false, false)
    }

    fun setMarkPrice(mark: String) {
        markPrice.text = mark
    }

    /**
     * Callbacks the panel sends to its owner. The int codes come from bindView's click handlers.
     */
    interface TradePanelListener {
        fun onDepthGearClick()

        fun onPositionTypeChanged(type: String)
        fun onOrderSideSelected(side: Int)
        fun onPercentSelected(side: Int)
        /**
         * marginType is 1 for the cross row and 2 for fixed rows. openType is -1 for cross, 1 for
         * fixed long and 2 for fixed short.
         */
        fun onLeverageClick(marginType: Int, openType: Int)

        /**
         * Sent only when a non-LIMIT strategy is picked before agreement, and the menu switch is
         * refused.
         */
        fun onStrategySelected(strategy: StrategyMenu.Strategy)
        /**
         * Receives the gear value the adapter passes, after the popup has been dismissed.
         */
        fun onGearSelected(gear: Int)
    }
}
