/*
 * Drives a futures trade screen made of a SwapOrderPanel header, a PriceInfoView ticker and a list
 * of open orders with a cancel-all footer. It implements SwapTradeContract.View2, so
 * FuturesTradePresenter pushes prices, depth, availability, contract and order data into it, and
 * most of those callbacks forward one value to the panel or the ticker. User actions travel the
 * other way: the listeners registered in initListeners call presenter methods, and cancel actions
 * first pass through a confirmation dialog. initViews binds the panel, attaches the presenter and
 * subscribes to account and socket events. onLazyLoad reloads, onLazyUnload detaches the presenter
 * and resets inputs, and onDestroy destroys the presenter and drops the event subscriptions.
 */
package com.caltezo.okex.ui.swap.trade

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.KeyboardWatcher
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.view.BuySellFootView
import com.caltezo.okex.ui.swap.trade.strategy.StrategyListener
import com.caltezo.okex.ui.swap.trade.view.SwapOrderPanel
import com.caltezo.okex.ui.swap.view.PriceInfoView
import com.caltezo.okex.ui.swap.view.StrategyMenu
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class FuturesTradeFragment : LazyFragment(), SwapTradeContract.View2 {

    /**
     * Returns a fresh fragment with no arguments bundle, so all displayed state arrives later
     * through the presenter.
     */
    companion object FACTORY {
        fun create(): FuturesTradeFragment = FuturesTradeFragment()
    }


    /**
     * These are held so each dialog's button lambdas can dismiss the instance they belong to. A
     * field is replaced whenever a new dialog of that kind is built.
     */
    private var confirmDialog: OkexDialog? = null
    private var agreementDialog: OkexDialog? = null
    private var strategyDialog: OkexDialog? = null
    override fun getLayoutId(): Int = R.layout.swap_fg_futures_trade_new

    /**
     * This is a plain panel object, not a view. initViews binds it to the header layout, and the
     * View2 callbacks below write to the screen through it.
     */
    private val tradeView = SwapOrderPanel()

    private val futures_price_info by bindView<PriceInfoView>(R.id.futures_price_info)
    /**
     * The footer is created from the host activity on first use. It stays hidden until showOrders
     * receives at least one order.
     */
    private val foot_view by lazy { BuySellFootView(activity) }
    private val mrv_order by bindView<MaoRecyclerView>(R.id.mrv_order)
    private val adapter by lazy { TradeOrderAdapter(activity) }
    val layoutManager by lazy { FullyLinearLayoutManager(activity) }
    /**
     * A bare Any instance used only for its identity, so no other subscriber can share its group.
     */
    private val subscriberTag = Any()
    /**
     * Created on first access, attached in initViews, detached in onLazyUnload and destroyed in
     * onDestroy.
     */
    private val mPresenter by lazy { FuturesTradePresenter()}

    /**
     * Clears everything tied to the account: the panel inputs (through resetPosition and
     * resetPanel), the order rows and the cancel-all footer.
     */
    override fun showNoData() {
        resetPosition()
        tradeView.resetPanel()
        adapter.clearData()
        foot_view.visibility = View.GONE
    }

    /**
     * The value is passed on as the contract to select in the price header.
     */
    override fun showToast(contractName: String) {
        futures_price_info.selectContract(contractName)
    }

    override fun showWarning(gearDesc: String) {
        tradeView.setDepthGears(gearDesc)
    }

    override fun showTitle(deliveryPrice: String) {
        tradeView.setDistanceFee(deliveryPrice)

    }

    override fun showMessage(time: String) {
        tradeView.setFundsRate(time)

    }

    override fun showDepth(depth: BuySellDepthBean.Depth) {
        tradeView.updateDepth(depth)
    }

    override fun setSymbol(index: String) {
        tradeView.setDepthIndex(index)
    }

    /**
     * On each lazy load, this starts the keyboard watcher and then asks the presenter to reload.
     */
    override fun onLazyLoad() {
        registerCallback()
        mPresenter.reload()

    }

    /**
     * Mirrors onLazyLoad: it stops presenter callbacks, clears typed inputs and stops the keyboard
     * watcher started in registerCallback.
     */
    override fun onLazyUnload() {
        mPresenter.detachView()
        tradeView.resetInputs()
        KeyboardWatcher.getInstance().stopListening();
    }

    /**
     * Nothing happens until the fragment is loaded. The price label is built from nativeMark. The
     * amount label uses the futures_available_cont text when marginMode is 1 and symbolMark for
     * any other value, so marginMode 0 with symbolMark "BTC" formats the label with "BTC".
     */
    override fun showDialog(nativeMark: String, symbolMark: String, marginMode: Int) {
        if (isLoaded()) {
            futures_price_info.setNativeMark(nativeMark)
            tradeView.setPrice(getString(R.string.futures_depth_price_all, nativeMark))
            if (marginMode == 1) {
                tradeView.setAmount(getString(R.string.futures_depth_amount_coin_all, getString(R.string.futures_available_cont)))
            } else {
                tradeView.setAmount(getString(R.string.futures_depth_amount_coin_all, symbolMark))
            }

        }
    }

    // 永续合约交易协议弹窗
    override fun clearInput() {
        // The content view is built first. Then the method returns without showing anything if an
        // agreement dialog is already on screen, so repeated calls never stack two dialogs.
        val view = View.inflate(activity, R.layout.dialog_futures_title, null)
        view.findViewById<TextView>(R.id.message_1).apply {
            setText(R.string.trading_swap_agreement_message_1)
        }
        view.findViewById<TextView>(R.id.tv_user_deal).apply {
            setText(R.string.trading_swap_agreement_ex)
        }
        // Clicking the link opens the agreement page and closes the dialog. agreementDialog is
        // read at click time, so it refers to the dialog created below.
        view.findViewById<View>(R.id.tv_user_deal).setOnClickListener {
            ORouter.create(activity).put("url", "KEY_FUTURE_SWAP_ARGEEMENT_URL".require<String>()).nav("web")
            agreementDialog?.dismiss()
        }
        agreementDialog?.apply {
            if (isShowing) {
                return
            }
        }
        agreementDialog = OkexDialog(activity)
        agreementDialog?.showCustomDialog("", view, activity.getString(R.string.cancel), {
            agreementDialog?.dismiss()
        }, activity.getString(R.string.start_deal), {
            // The start button opens the assessment page and then dismisses the dialog. Unlike the
            // agreement link, this configured URL is passed through toApiUrl first.
            ORouter.create(activity).put("url", "KEY_FUTURE_SWAP_ASSESSMENT_URL".require<String>().toApiUrl()).nav("web")
            agreementDialog?.dismiss()
        })
    }

    /**
     * Shows a cancel/confirm dialog in which onConfirm runs only from the confirm button, after
     * the dismiss. An exception thrown while dismissing is printed and does not stop onConfirm.
     */
    private fun showConfirmDialog(message: String, onConfirm: () -> Unit) {
        confirmDialog = OkexDialog(activity).showDialog("", message, activity.resources.getString(R.string.cancel), activity.resources.getString(R.string.confirm), {
            try {
                confirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            onConfirm.invoke()
        })
    }

    /**
     * One price value feeds both the header ticker and the panel's last-price field.
     */
    override fun setAmount(amount: Double) {
        futures_price_info.updatePrice(amount)
        tradeView.setLastPrice(amount)
    }

    override fun setLeverage(leverage: Int) {
        tradeView.showCross(leverage)
    }

    override fun setTabIndex(selectTab: Int, index: Int) {
        tradeView.showFixed(selectTab, index)
    }

    override fun showConfirm(avail: String, availLong: String, availShort: String) {
        tradeView.setAvailable(avail, availLong, availShort)
    }

    override fun showContractInfo(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String) {
        tradeView.setCloseInfo(closeLong, closeShort, closeLongAvail, closeShortAvail)
    }


    /**
     * Sets up the order list with its footer hidden, and the panel, before the presenter is
     * attached.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        tradeView.bind(view.findViewById(R.id.futures_trade_header))
        mrv_order.setLayoutManager(layoutManager)
        mrv_order.setAdapter(adapter)
        mrv_order.addFooterView(foot_view)
        foot_view.visibility = View.GONE

        // Attaching happens after the panel and list are set up, so callbacks made from here on
        // reach bound views.
        mPresenter.attachView(this)
        // These subscriptions are grouped under subscriberTag and released together in onDestroy
        // via SubHelper.unsubscribe(subscriberTag).
        RxBus.observe("ev_account_logout", "ev_account_change", "ev_ws_open_v2").subscribe(object : RxBus.EventCallback<String>(subscriberTag) {
            override fun onEvent(t: String?) {
                // A logout or account change wipes the shown data. A websocket reopen triggers a
                // presenter refresh, but only while the fragment is loaded.
                when (t) {
                    "ev_account_logout", "ev_account_change" -> {
                        //账户变更，清空绑定的数据
                        resetPosition()
                        showNoData()
                    }
                    "ev_ws_open_v2" -> if (isLoaded()) mPresenter.refresh()
                }
            }
        })
    }

    override fun initListeners() {
        // Cancel-all goes through the confirmation dialog, and the presenter is called only on
        // confirm.
        foot_view.tv_cancel_all.setOnClickListener {
            showConfirmDialog(OKexApp.mApplication.resources.getString(R.string.is_cancel_all_order)) { mPresenter.cancelAllOrders() }
        }

        // Submit results go to the presenter along with the position type and price. Changes in
        // whether the order can be submitted are applied directly to the panel's buttons,
        // bypassing the presenter.
        tradeView.setStrategyListener(object : StrategyListener {
            override fun onSubmitResult(positionType: Int, resp: BaseResp<SwapBaseFuturesTradeRes>, price: Double) {
                mPresenter.onTradeResult(positionType, resp, price)
            }

            override fun onCanSubmitChanged(canSubmit: Boolean) {
                tradeView.setButtonsEnabled(canSubmit)
            }

            override fun onRefresh() {

            }

            override fun onClear() {

            }
        })

        // Each panel action maps to exactly one presenter call, and the fragment keeps no state of
        // its own here.
        tradeView.setListener(object : SwapOrderPanel.SwapOrderPanelListener {
            override fun onBondTypeSelected(bondType: Int, holdSide: Int) {
                mPresenter.onLeverageChanged(bondType, holdSide)
            }

            override fun onOrderClick(typeOrder: Int) {
                mPresenter.onMarginModeChanged(typeOrder)
            }

            override fun onStrategySelected(strategy: StrategyMenu.Strategy) {
                mPresenter.setStrategy(strategy)
            }

            override fun onPositionClick(closeType: Int) {
                mPresenter.onAvailableClick(closeType)
            }

            override fun onTabChanged(type: String) {
                mPresenter.loadContractSettings(type)
            }

            override fun onGearSelected(pos: Int) {
                mPresenter.onDepthTypeChanged(pos)
            }

            override fun onDepthGearClick() {
                mPresenter.loadSpotBuySell()
            }
        })

        // For a single-row cancel, the adapter hands over the order, which reaches the presenter
        // only after confirmation.
        adapter.setCancelListener {
            showConfirmDialog(OKexApp.mApplication.resources.getString(R.string.is_cancel_this_order)) {
                mPresenter.cancelOrder(it)
            }
        }

        futures_price_info.setOnPriceCallBack(object : PriceInfoView.PriceCallback {
            override fun onKLineIconClick() {
                // Opens the k-line screen for the contract currently selected in SwapViewConfig.
                // Nothing happens when no contract is selected.
                SwapViewConfig.getInstance().selectedContract?.also {
                    ORouter.create(activity)
                            .putObject("contract", it)
                            .nav("kline")
                }
            }

            // Null names, and names FuturesCoinManager cannot resolve, are ignored. Otherwise the
            // resolved contract goes to the presenter.
            override fun onContractChanged(name: String?) {
                name?.let {
                    val contract = FuturesCoinManager.instance.findContract(name)
                    contract?.also {
                        mPresenter.setContract(it)
                    }

                }

            }

            // Every contract switch is allowed.
            override fun shouldChangeContract(name: String?): Boolean {
                return true
            }

            // Hides the soft keyboard before the contract popup opens.
            override fun onPopupOpen() {
                hideKeyboard(activity, futures_price_info)
            }

        })

    }

    override fun setContractName(mark: String) {
        tradeView.setMarkPrice(mark)
    }

    /**
     * Starts the shared KeyboardWatcher for the host activity, and onLazyUnload stops it.
     */
    private fun registerCallback() {
        KeyboardWatcher.getInstance().startListening(activity, object : KeyboardWatcher.KeyboardListener {
            override fun onKeyboardChanged(keyboardHeight: Int, visible: Boolean) {
            }
        })
    }


    /**
     * Opens the leverage settings route with margin mode, direction and current leverage as
     * extras.
     */
    override fun updateTimeRange(mode: Int, selectTab: Int, currentLeverage: Int) {
        ORouter.create(activity).put("key_margin", mode).put("key_direction", selectTab).put("key_leverage", currentLeverage).nav("route_swap_leverage_setting")
    }

    /**
     * Both enable flags go to the panel together.
     */
    override fun updateButtons(openButtonEnable: Boolean, closeButtonEnable: Boolean) {
        tradeView.setLimitCloseEnabled(openButtonEnable, closeButtonEnable)
    }


    override fun setMaxAmount(openMaxValue: Double) {
        tradeView.setOrderAmount(openMaxValue)
    }


    override fun showStrategy(strategy: StrategyMenu.Strategy) {
        tradeView.showStrategy(strategy)

    }

    override fun setTradeEnabled(canSubmit: Boolean) {
        tradeView.setAgreeStrategy(canSubmit)
    }

    // 策略委托协议弹窗，确认后执行 callBack
    override fun runWithLogin(callBack: () -> Unit) {
        // Uses the same duplicate guard as the swap agreement dialog. callBack runs only when the
        // start button is pressed, and it runs before the dialog is dismissed.
        val view = View.inflate(activity, R.layout.dialog_futures_title, null)
        view.findViewById<TextView>(R.id.message_1).apply {
            setText(R.string.trading_strategy_agreement_message_1)
        }
        view.findViewById<TextView>(R.id.tv_user_deal).apply {
            setText(R.string.trading_strategy_agreement_ex)
            // This link only opens the agreement page; unlike the swap agreement link, it leaves
            // the dialog open.
            setOnClickListener { ORouter.create(activity).put("url", "KEY_FUTURE_STRATEGY_ARGEEMENT_URL".require<String>()).nav("web") }
        }
        strategyDialog?.apply {
            if (isShowing) {
                return
            }
        }
        strategyDialog = OkexDialog(activity)
        strategyDialog?.showCustomDialog("", view, activity.getString(R.string.cancel), {
            strategyDialog?.dismiss()
        }, activity.getString(R.string.start_deal), {
            callBack()
            strategyDialog?.dismiss()
        })
    }

    /**
     * Precision and price go to the panel, which shows its invalid-price dialog.
     */
    override fun updateOrderPrice(precision: Int, price: Double) {
        tradeView.showInvalidPriceDialog(precision, price)
    }

    override fun showTabIndex(tabIndex: Int) {
        tradeView.sendOrder(tabIndex)
    }

    override fun showOrderType(orderType: Int) {
        tradeView.showOptions(orderType)
    }

    override fun resetPosition() {
        tradeView.resetInputs()
    }

    override fun onRefresh2() {
        tradeView.showCloseArea()
    }

    override fun refreshData() {
        tradeView.showOpenArea()
    }

    /**
     * Looks the contract up by name in SwapViewConfig, and unknown names change nothing. A found
     * contract goes to the panel and sets the header's price digits from that contract's
     * precision.
     */
    override fun setLeverageText(contract: String) {
        val item = SwapViewConfig.getInstance().getContract(contract)
        item?.apply {
            tradeView.setContract(item)
            futures_price_info.setDigit(SwapViewConfig.getInstance().getPricePrecisionOf(item))
        }
    }

    /**
     * Clears market data only: depth, header prices and order rows, with the footer hidden. Panel
     * inputs are not reset here.
     */
    override fun closeWindow() {
        tradeView.clearDepth()
        futures_price_info.resetPrices()
        adapter.replaceData(ArrayList())
        foot_view.visibility = View.GONE
    }

    override fun notifyViewCreated() {
        tradeView.updateOpenCloseVisibility()
    }

    /**
     * Calls the panel's showLogin and hides the cancel-all footer. The adapter's rows are not
     * cleared here.
     */
    override fun hideKeyboard() {
        tradeView.showLogin()
        foot_view.visibility = View.GONE
    }

    /**
     * The cancel-all footer is shown only when there is at least one order, and null or empty
     * hides it. The list is replaced either way, even with null.
     */
    override fun showOrders(buySellList: java.util.ArrayList<WsBean.MyFuturesTradeResp.Order>?) {
        if (buySellList.isNullOrEmpty()) {
            foot_view.visibility = View.GONE

        } else {
            foot_view.visibility = View.VISIBLE
        }
        adapter.replaceData(buySellList)
    }

    override fun showBuySellList(data: ArrayList<DepthGearItem>) {
        tradeView.showDepthGears(data)
    }

    /**
     * Destroys the presenter before dropping the event subscriptions and before the base class
     * teardown.
     */
    override fun onDestroy() {
        mPresenter.destroy()
        SubHelper.unsubscribe(subscriberTag)
        super.onDestroy()
    }
}
