/*
 * Wraps an inflated trade layout: bind stores the root view, attaches click handlers and then
 * selects the LIMIT strategy and the first tab as defaults. User actions go to a
 * SwapOrderPanelListener as integer or string codes for order side, position row, bond type, tab
 * and depth gear. Order entry is delegated to the strategies in strategyList. The StrategyMenu
 * choice becomes an index into that list, and the entry flagged isSelected receives price, amount,
 * option and send calls. Depth, contract, last-price and listener updates go to every entry. The
 * open, close and login areas are shown one at a time, and a PopupWindow lists depth gears until a
 * gear is picked or it is dismissed.
 */
package com.caltezo.okex.ui.swap.trade.view

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.o.OTab
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.view.DepthView
import com.caltezo.okex.ui.swap.depth.DepthGearAdapter
import com.caltezo.okex.ui.swap.manager.findView
import com.caltezo.okex.ui.swap.trade.strategy.FuturesStrategy
import com.caltezo.okex.ui.swap.trade.strategy.FuturesStrategyBean
import com.caltezo.okex.ui.swap.trade.strategy.LimitFuturesStrategy
import com.caltezo.okex.ui.swap.trade.strategy.LimitStrategyFactory
import com.caltezo.okex.ui.swap.trade.strategy.StrategyListener
import com.caltezo.okex.ui.swap.view.StrategyMenu
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

class SwapOrderPanel {

    /**
     * Each view field is looked up and cast only on first access, so a missing id or wrong view
     * type throws at that moment, not when the panel is constructed.
     */
    private val depthView: DepthView by lazy { findView(R.id.view_depth) as DepthView }
    private val priceText: TextView by lazy { findView(R.id.tv_price) as TextView }
    private val amountText: TextView by lazy { findView(R.id.tv_amount) as TextView }
    private val depthIndex: TextView by lazy { findView(R.id.depth_index) as TextView }
    private val markPrice: TextView by lazy { findView(R.id.mark_price) as TextView }
    private val distanceFeeSettlement: TextView by lazy { findView(R.id.swap_distance_fee_settlement) as TextView }
    private val fundsRate: TextView by lazy { findView(R.id.swap_funds_rate) as TextView }
    private val depthGears: TextView by lazy { findView(R.id.tv_depth_gears) as TextView }
    private val llBondTypeCross: View by lazy { findView(R.id.ll_bond_type_cross) }
    private val tvBondTypeCross: TextView by lazy { findView(R.id.tv_bond_type_cross) as TextView }
    private val llBondTypeFixed: View by lazy { findView(R.id.ll_bond_type_fixed) }
    private val tvBondTypeFixedLong: TextView by lazy { findView(R.id.tv_bond_type_fixed_long) as TextView }
    private val tvBondTypeFixedShort: TextView by lazy { findView(R.id.tv_bond_type_fixed_short) as TextView }
    private val strategyContainer: FrameLayout by lazy { findView(R.id.fl_strategy_container) as FrameLayout }
    private val rlLogin: View by lazy { findView(R.id.rl_login) }
    private val openArea: View by lazy { findView(R.id.open_area) }
    private val openLong: View by lazy { findView(R.id.open_long) }
    private val openShort: View by lazy { findView(R.id.open_short) }
    private val closeShort: View by lazy { findView(R.id.close_short) }
    private val closeLong: View by lazy { findView(R.id.close_long) }
    private val availableValueLong: TextView by lazy { findView(R.id.available_value_long) as TextView }
    private val availableContractLong: TextView by lazy { findView(R.id.available_contract_long) as TextView }
    private val availableValue: TextView by lazy { findView(R.id.available_value) as TextView }
    private val availableContract: TextView by lazy { findView(R.id.available_contract) as TextView }
    private val strategyMenu: StrategyMenu by lazy { findView(R.id.menu_strategy) as StrategyMenu }
    private val closeArea: View by lazy { findView(R.id.close_area) }
    private val closeShortAvailablePositions: TextView by lazy { findView(R.id.close_short_available_positions) as TextView }
    private val closeShortPositions: TextView by lazy { findView(R.id.close_short_positions) as TextView }
    private val closeLongAvailablePositions: TextView by lazy { findView(R.id.close_long_available_positions) as TextView }
    private val closeLongPositions: TextView by lazy { findView(R.id.close_long_positions) as TextView }
    private val tabOpenClose: OTab by lazy { findView(R.id.tab_open_close) as OTab }
    /**
     * Assigned only by bind; null before that, which turns the login click, clearFocus and the
     * later show calls into no-ops while strategyList and the popup code fail on rootView!!.
     */
    var rootView: View? = null
        private set
    private var listener: SwapOrderPanelListener? = null

    //合约所有策略
    private val strategyList: ArrayList<FuturesStrategyBean> by lazy {
        // Built from one LimitFuturesStrategy passed through LimitStrategyFactory.buildItems;
        // entries are addressed by index in showStrategyView and by isSelected everywhere else.
        val items = arrayListOf<FuturesStrategy>(LimitFuturesStrategy(rootView!!.context))
        return@lazy LimitStrategyFactory.buildItems(items)
    }

    //深度档位adapter
    private val depthGearAdapter: DepthGearAdapter by lazy {
        // A picked gear clears the label highlight, closes the popup and only then reports the row
        // position to the listener.
        DepthGearAdapter(rootView!!.context, { pos ->
            run {
                depthGears.isSelected = false
                dismissPopupWindow()
                listener?.onGearSelected(pos)
            }
        })
    }
    /**
     * Holds the gear popup while it is showing; set back to null by dismissPopupWindow and by the
     * popup's own dismiss listener.
     */
    private var popupWindow: PopupWindow? = null

    //限价平仓时按钮是否可点
    private var limitCloseShortEnabled = false
    /**
     * Set by setLimitCloseEnabled and cleared by resetPanel; both start false, so under LIMIT the
     * close buttons stay disabled until a caller allows them.
     */
    private var limitCloseLongEnabled = false

    /**
     * Must run before any method that touches strategyList or the popup, since those dereference
     * rootView with !!.
     */
    fun bind(v: View) {
        rootView = v

        depthGears.setOnClickListener {
            clearFocus()
            listener?.onDepthGearClick()
        }

        // Index 0 reports "open_position_type"; any other index reports "close_position_type".
        tabOpenClose.setOnSelectedIndexChangedListener(object : OTab.SelectedIndexListener {
            override fun onSelectedIndexChanged(index: Int) {
                clearFocus()
                if (index == 0) {
                    listener?.onTabChanged("open_position_type")
                } else {
                    listener?.onTabChanged("close_position_type")
                }
            }

        })

        //全仓
        (tvBondTypeCross.parent as View).setOnClickListener {
            // Clicks are caught on the parent row of each leverage label: the cross row sends
            // bondType 1 with holdSide -1, and the fixed rows send bondType 2 with holdSide 1 for
            // long or 2 for short.
            listener?.onBondTypeSelected(1, -1)
        }

        //逐仓_多
        (tvBondTypeFixedLong.parent as View).setOnClickListener {
            listener?.onBondTypeSelected(2, 1)
        }

        //逐仓_空
        (tvBondTypeFixedShort.parent as View).setOnClickListener {
            listener?.onBondTypeSelected(2, 2)
        }

        rlLogin.setOnClickListener {
            // Navigates to the "login" route with the root view's context.
            rootView?.let { ORouter.create(it.context).nav("login") }
        }

        strategyMenu.setOnChangeStrategyListener(object : StrategyMenu.OnChangeStrategyListener {

            override fun onPopupOpen() {
                clearFocus()
            }

            // LIMIT is always accepted. Any other strategy is accepted only once isAgreeStrategy
            // is true; otherwise the listener is told via onStrategySelected and the switch is
            // refused until setAgreeStrategy(true) is called.
            override fun shouldChangeStrategy(strategy: StrategyMenu.Strategy): Boolean {
                if (strategy == StrategyMenu.Strategy.LIMIT) {
                    return true
                }
                return if (strategyMenu.isAgreeStrategy()) {
                    true
                } else {
                    listener?.onStrategySelected(strategy)
                    false
                }
            }

            override fun onStrategyChanged(strategy: StrategyMenu.Strategy) {
                // Clears input on every strategy before swapping the view, so values typed under
                // the previous strategy do not carry over.
                resetInputs()
                showStrategy(strategy)
            }
        })

        depthView.setOnPriceSelectedListener(object : DepthView.OnPriceSelectedListener {
            // A tapped depth row forces the LIMIT strategy and then passes only the price to the
            // selected strategy; isBid, index and amount are ignored.
            override fun onPriceSelected(isBid: Boolean, index: Int, price: Double, amount: Double) {
                if (strategyMenu.strategy != StrategyMenu.Strategy.LIMIT) {
                    strategyMenu.setStrategy(StrategyMenu.Strategy.LIMIT)
                }
                strategyList.firstOrNull { it.isSelected }?.strategy?.setPrice(price)
            }
        })

        // Applied after every listener is registered, so the defaults go through the same handlers
        // as user choices if these widgets report programmatic changes.
        strategyMenu.setStrategy(StrategyMenu.Strategy.LIMIT)
        tabOpenClose.setSelectedIndex(0)

        closeShortAvailablePositions.parent.let {
            (it as View).setOnClickListener {
                clearFocus()
                // Row codes: 0 short available, 1 short positions, 2 long available, 3 long
                // positions.
                listener?.onPositionClick(0)
            }
        }

        closeShortPositions.parent.let {
            (it as View).setOnClickListener {
                clearFocus()
                listener?.onPositionClick(1)
            }
        }

        closeLongAvailablePositions.parent.let {
            (it as View).setOnClickListener {
                clearFocus()
                listener?.onPositionClick(2)
            }
        }

        closeLongPositions.parent.let {
            (it as View).setOnClickListener {
                clearFocus()
                listener?.onPositionClick(3)
            }
        }

        openLong.setOnClickListener {
            clearFocus()
            // Order codes: 1 open long, 2 open short, 3 close long, 4 close short. The close
            // buttons below send 4 and 3 in that order.
            listener?.onOrderClick(1)
        }

        openShort.setOnClickListener {
            clearFocus()
            listener?.onOrderClick(2)
        }

        closeShort.setOnClickListener {
            clearFocus()
            listener?.onOrderClick(4)
        }

        closeLong.setOnClickListener {
            clearFocus()
            listener?.onOrderClick(3)
        }
    }

    /**
     * The open buttons follow enabled directly. Each close button also needs its limit flag, but
     * only while LIMIT is active. Example: enabled=true, LIMIT, limitCloseShortEnabled=false
     * leaves closeShort disabled; under TWAP both close buttons are enabled.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        openLong.isEnabled = enabled
        openShort.isEnabled = enabled
        closeShort.isEnabled = enabled && if (strategyMenu.strategy == StrategyMenu.Strategy.LIMIT) limitCloseShortEnabled else true
        closeLong.isEnabled = enabled && if (strategyMenu.strategy == StrategyMenu.Strategy.LIMIT) limitCloseLongEnabled else true
    }

    /**
     * Maps the menu strategy to a position 0 to 4 in strategyList.
     */
    fun showStrategy(strategy: StrategyMenu.Strategy) {
        when (strategy) {
            StrategyMenu.Strategy.LIMIT -> showStrategyView(0)
            StrategyMenu.Strategy.TRIGGER -> showStrategyView(1)
            StrategyMenu.Strategy.TRAIL -> showStrategyView(2)
            StrategyMenu.Strategy.ICEBERG -> showStrategyView(3)
            StrategyMenu.Strategy.TWAP -> showStrategyView(4)
        }
    }

    /**
     * Hides the soft keyboard from the root view and posts "event_futures_clear_focus" on RxBus so
     * other subscribers can drop their focus; most click handlers call it before notifying the
     * listener.
     */
    private fun clearFocus() {
        rootView?.let { hideKeyboard(OKexApp.mApplication, it) }
        RxBus.post("event_futures_clear_focus")
    }

    private fun showStrategyView(actionType: Int) {
        // An index beyond the list returns early, leaving the current selection and container
        // untouched.
        if (strategyList.size <= actionType) {
            return
        }
        // All flags are cleared before one is set, so at most one entry is selected and the
        // firstOrNull lookups find it.
        strategyList.forEach { t -> t.isSelected = false }

        val strategyBean = strategyList[actionType]
        strategyBean.strategy.resetInput()
        strategyBean.isSelected = true


        // The container holds only the selected strategy's view.
        strategyContainer.removeAllViews()
        strategyContainer.addView(strategyBean.strategy.view)
    }

    fun updateDepth(depth: BuySellDepthBean.Depth) {
        depthView.setDepth(depth)

        // The last ask and the first bid are taken as the prices nearest the spread, and an empty
        // side gives 0.0. Example: asks [101, 100.5, 100.2] and bids [100.0, 99.8] give ask1 100.2
        // and bid1 100.0, passed bid first.
        val ask1 = if (depth.mAsks.isNotEmpty()) depth.mAsks[depth.mAsks.size-1].mPrice else 0.0
        val bid1 = if (depth.mBids.isNotEmpty()) depth.mBids[0].mPrice else 0.0
        strategyList.forEach { t ->
            t.strategy.setBidAskPrice(bid1, ask1)
        }
    }

    fun setPrice(price: String) {
        priceText.text = price
    }

    fun setAmount(amount: String) {
        amountText.text = amount
    }

    fun setDepthIndex(index: String) {
        depthIndex.text = index
    }

    fun setFundsRate(time: String) {
        fundsRate.text = time
    }

    fun setDistanceFee(deliveryPrice: String) {
        distanceFeeSettlement.text = deliveryPrice
    }

    fun showCross(leverage: Int) {
        // Example: leverage 20 shows "20X"; the cross row is shown and the fixed rows are hidden.
        tvBondTypeCross.text = "${leverage}X"
        llBondTypeCross.visibility = View.VISIBLE
        llBondTypeFixed.visibility = View.GONE
    }

    fun showFixed(longLeverage: Int, shortLeverage: Int) {
        llBondTypeFixed.visibility = View.VISIBLE
        llBondTypeCross.visibility = View.GONE
        // Long and short leverage are shown separately, e.g. 10 and 5 become "10X" and "5X".
        tvBondTypeFixedLong.text = "${longLeverage}X"
        tvBondTypeFixedShort.text = "${shortLeverage}X"
    }

    fun setDepthGears(gearDesc: String) {
        depthGears.text = gearDesc
    }

    fun setListener(listener: SwapOrderPanelListener) {
        this.listener = listener
    }

    //选取深度档位←
    fun showDepthGears(list: ArrayList<DepthGearItem>) {
        // Data is set before the popup is built; the label is highlighted to mark the open list.
        depthGearAdapter.setData(list)
        depthGears.isSelected = true

        // A fresh layout and RecyclerView are inflated on every call, reusing the single adapter.
        val view = LayoutInflater.from(rootView!!.context).inflate(R.layout.pop_entrust_list, null)
        view.setBackgroundResource(R.drawable.popup_margin_shade)
        val recyclerView = view.findView(R.id.mcv_entrust_list) as MaoRecyclerView
        recyclerView.layoutManager = FullyLinearLayoutManager(view.context)
        recyclerView.adapter = depthGearAdapter

        // A popup that is still showing is dismissed before the new one replaces it, so only one
        // window is referenced at a time.
        if (popupWindow != null) {
            try {
                depthGears.isSelected = false
                popupWindow?.dismiss()
                popupWindow = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow?.animationStyle = android.R.style.Animation_Dialog
        // Focusable and outside-touchable with a background drawable set, so touches outside the
        // window dismiss it.
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true//触摸屏幕，弹框消失
        popupWindow?.setBackgroundDrawable(BitmapDrawable())//设置背景为透明

        popupWindow?.update()

        try {
            // Shown below the gears label, offset 5dp converted to pixels. The dismiss listener is
            // attached afterwards and clears the highlight and the reference however the window
            // closes.
            popupWindow?.showAsDropDown(depthGears, 0, 5f.dpToPx(OKexApp.mApplication))
            popupWindow?.setOnDismissListener {
                depthGears.isSelected = false
                popupWindow = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //选取深度档位→

    private fun dismissPopupWindow() {
        // Exceptions from dismiss are printed and swallowed, and the reference is cleared only
        // when dismiss returns normally.
        try {
            popupWindow?.dismiss()
            popupWindow = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**开仓*/
    fun showOpenArea() {
        // The open, close and login areas are exclusive: each show method makes one visible and
        // hides the other two.
        openArea.visibility = View.VISIBLE
        closeArea.visibility = View.GONE
        rlLogin.visibility = View.GONE
    }

    /**平仓*/
    fun showCloseArea() {
        closeArea.visibility = View.VISIBLE
        openArea.visibility = View.GONE
        rlLogin.visibility = View.GONE
    }

    /**
     * Called by the host to close any open gear popup.
     */
    fun dismiss() {
        dismissPopupWindow()
    }

    //点击登录
    fun showLogin() {
        rlLogin.visibility = View.VISIBLE
        openArea.visibility = View.GONE
        closeArea.visibility = View.GONE
    }

    fun updateOpenCloseVisibility() {
        // Leaves the login state and shows the area matching the tab: index 0 open, anything else
        // close.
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

    //可用保证金
    fun setAvailable(avail: String, availLong: String, availShort: String) {
        // avail fills both value fields. availShort goes to availableContract and availLong to
        // availableContractLong.
        availableValue.text = avail
        availableValueLong.text = avail
        availableContract.text = availShort
        availableContractLong.text = availLong
    }

    //平仓页数量信息
    fun setCloseInfo(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String) {
        // Parameters are taken in long-then-short order but assigned short first; match them by
        // name.
        closeShortPositions.text = closeShort
        closeShortAvailablePositions.text = closeShortAvail
        closeLongPositions.text = closeLong
        closeLongAvailablePositions.text = closeLongAvail
    }

    fun setContract(contract: SwapFuturesCoinListResp.SwapContractItem) {
        // Sent to every strategy, unlike the calls that reach only the selected one.
        strategyList.forEach { t ->
            t.strategy.setContract(contract)
        }
    }

    fun setLastPrice(lastPrice: Double) {
        strategyList.forEach { t ->
            t.strategy.setLastPrice(lastPrice)
        }
    }

    fun showOptions(type: Int) {
        // Does nothing if no strategy is flagged selected.
        strategyList.firstOrNull { it.isSelected }?.strategy?.showOptions(type)
    }

    fun showInvalidPriceDialog(type: Int, price: Double) {
        strategyList.firstOrNull { it.isSelected }?.strategy?.showInvalidPriceDialog(type, price)
    }

    fun sendOrder(orderType: Int) {
        strategyList.firstOrNull { it.isSelected }?.strategy?.sendOrder(orderType)
    }

    //重置输入
    fun resetInputs() {
        // Resets every strategy, not only the visible one.
        strategyList.forEach { t ->
            t.strategy.resetInput()
        }
    }

    fun setAgreeStrategy(agree: Boolean) {
        strategyMenu.setAgreeStrategy(agree)
    }

    fun setOrderAmount(amount: Double) {
        // Sets the amount only on the selected strategy.
        strategyList.firstOrNull { it.isSelected }?.strategy?.setAmount(amount)
    }

    fun setLimitCloseEnabled(shortEnabled: Boolean, longEnabled: Boolean) {
        // Takes effect only on the next setButtonsEnabled call; buttons already shown keep their
        // state.
        limitCloseShortEnabled = shortEnabled
        limitCloseLongEnabled = longEnabled
    }

    fun clearDepth() {
        // Clears the mark price and the depth view only; strategies keep the last bid and ask sent
        // by updateDepth.
        markPrice.text = ""
        depthView.fillEmptyDepth()
    }

    //清空数据
    fun resetPanel() {
        // Empties the position and margin texts and disables limit closing; button state changes
        // only after the next setButtonsEnabled.
        setCloseInfo("", "", "", "")
        setAvailable("", "", "")
        setLimitCloseEnabled(false, false)
    }

    fun setStrategyListener(listener: StrategyListener) {
        // Touching strategyList builds it on demand, so this also requires bind to have run.
        strategyList.forEach { t ->
            t.strategy.setListener(listener)
        }
    }

    fun setMarkPrice(price: String) {
        markPrice.text = price
    }

    /**
     * Receives the codes set up in bind: closeType 0 to 3, bondType 1 or 2 with holdSide -1, 1 or
     * 2, typeOrder 1 to 4, and the tab strings.
     */
    interface SwapOrderPanelListener {

        fun onDepthGearClick()

        fun onPositionClick(closeType: Int)

        fun onBondTypeSelected(bondType: Int, holdSide: Int)

        fun onStrategySelected(strategy: StrategyMenu.Strategy)

        fun onTabChanged(type: String)

        fun onOrderClick(typeOrder: Int)

        fun onGearSelected(pos: Int)
    }
}
