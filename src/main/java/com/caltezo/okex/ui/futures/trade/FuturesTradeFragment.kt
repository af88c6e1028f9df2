/*
 * Shows and drives the futures trading screen as the view half of a presenter pair: a
 * FuturesTradePanel bound to the header layout, a PriceInfoView, and a list of open orders with a
 * cancel-all footer. Data flows from the presenter into the OpenOrderContract.View2 overrides,
 * which mostly forward values to the panel or price view. User input flows the other way: the
 * panel listener, strategy listener, price callback and adapter cancel clicks each call a
 * presenter method. Setup runs in initViews and initListeners, data loads in onLazyLoad, and
 * teardown is split between onLazyUnload and onDestroy. The contractMenuPending flag is shared
 * between the price callback and the keyboard listener.
 */
package com.caltezo.okex.ui.futures.trade

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesViewConfig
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
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.okex.ui.futures.trade.strategy.StrategyListener
import com.caltezo.okex.ui.futures.trade.view.FuturesTradePanel
import com.caltezo.okex.ui.futures.view.ContractsPopupView
import com.caltezo.okex.ui.futures.view.PriceInfoView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.view.BuySellFootView
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * Implements View2 so the presenter sets all displayed state; the fragment itself keeps only the
 * dialogs, the contract popup and the pending-menu flag.
 */
class FuturesTradeFragment : LazyFragment(),
    OpenOrderContract.View2 {
    override fun getLayoutId(): Int = R.layout.fg_futures_trade_new
    /**
     * Built with the fragment but bound to the header layout only in initViews, before the
     * presenter is attached there.
     */
    private val tradeView = FuturesTradePanel()

    private val futures_price_info: PriceInfoView by bindView(R.id.futures_price_info)
    private val mrv_order: MaoRecyclerView by bindView(R.id.mrv_order)
    /**
     * Footer holding the cancel-all button; every path that empties the order list also sets it to
     * GONE, and setOrders shows it only when orders exist.
     */
    private val foot_view by lazy { BuySellFootView(activity) }
    private val adapter: OpenOrderAdapter by lazy { OpenOrderAdapter(activity) }

    /**
     * Replaced by a new popup each time showContractMenu gets a non-empty coin list.
     */
    var contractMenu: ContractsPopupView? = null
    /**
     * Only onTypeClick sets this, and only the keyboard listener clears it, so one request opens
     * at most one menu.
     */
    private var contractMenuPending = false
    /**
     * Reassigned on every showConfirmDialog call, so it refers to the most recent confirmation.
     */
    private var confirmDialog: OkexDialog? = null
    /**
     * Kept, together with agreementDialog, so that a second request while the dialog is showing
     * does not stack another one.
     */
    private var strategyDialog: OkexDialog? = null
    private var agreementDialog: OkexDialog? = null

    val layoutManager by lazy { FullyLinearLayoutManager(activity) }
    /**
     * Identity key passed to the RxBus callback and later to SubHelper.dispose, which ties the
     * event subscription to this fragment instance.
     */
    private val subscriberTag = Any()

    private val mPresenter: FuturesTradePresenter by lazy { FuturesTradePresenter() }

    override fun setClosePositions(
        closeLong: String,
        closeShort: String,
        closeLongAvail: String,
        closeShortAvail: String
    ) {
        tradeView.setClosePositions(closeLong, closeShort, closeLongAvail, closeShortAvail)
    }

    /**
     * leverList must be non-null: the !! throws NullPointerException otherwise. All four values
     * are passed as extras to the lever selection screen under the keys shown.
     */
    override fun openLeverRateSelect(
        type: Int,
        longOrShort: Int,
        leverRate: Int,
        leverList: ArrayList<Int>?
    ) {
        startActivity(
            Intent(activity, FuturesLeverRateSelectActivity::class.java)
                .putExtra("bond_type", type)
                .putExtra("long_or_short", longOrShort)
                .putIntegerArrayListExtra("lever_rate_list", leverList!!)
                .putExtra("selected_lever_rate", leverRate)
        )
    }

    /**
     * Does nothing until isLoaded() is true. Both labels reuse one format string; with symbolMark
     * "BTC" and a type other than 1, the amount label is filled with "BTC".
     */
    override fun setMarks(nativeMark: String, symbolMark: String, type: Int) {
        if (!isLoaded()) return
        futures_price_info.setNativeMark(nativeMark)
        tradeView.setPrice(getString(R.string.futures_depth_price_all, nativeMark))
        if (type == 1) {
            // for type 1 the amount unit is the futures_available_cont label
            tradeView.setAmount(getString(
                R.string.futures_depth_amount_coin_all,
                getString(R.string.futures_available_cont)
            ))
        } else {
            tradeView.setAmount(getString(R.string.futures_depth_amount_coin_all, symbolMark))
        }
    }

    override fun setAgreeFlags(open: Boolean, close: Boolean) {
        tradeView.setAgreeFlags(open, close)
    }

    override fun setStrategyInput(leverageType: Int, value: Double) {
        tradeView.setStrategyInput(leverageType, value)
    }


    /**
     * The keyboard listener starts before reload so that a deferred contract menu can be handled
     * from the first load onward.
     */
    override fun onLazyLoad() {
        startKeyboardListener()
        mPresenter.reload()
    }

    /**
     * The panel is bound first and the footer is added hidden, so the list shows no cancel-all
     * until the presenter delivers orders.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        val header = view.findViewById<View>(R.id.futures_trade_header)
        tradeView.bindView(header)

        mrv_order.setLayoutManager(layoutManager)
        mrv_order.setAdapter(adapter)
        mrv_order.addFooterView(foot_view)

        foot_view.visibility = View.GONE

        // Attached only after the panel and list exist, because presenter calls go straight into
        // them.
        mPresenter.attachView(this)

        // Account change and logout clear strategies and the whole trade view. A websocket reopen
        // resubscribes only while the fragment is loaded.
        RxBus.observe(
            "ev_account_logout",
            "ev_account_change", "ev_ws_open_v2"
        ).subscribe(object : RxBus.EventCallback<String>(subscriberTag) {
            override fun onEvent(value: String?) {
                when (value) {
                    "ev_account_change", "ev_account_logout" -> {
                        resetStrategies()

                        resetView()
                    }
                    "ev_ws_open_v2" -> if (isLoaded()) mPresenter.resubscribe()
                }
            }
        })

    }

    /**
     * Clears strategy state, panel inputs and the order list, and hides the footer. Unlike
     * clearAll, it leaves depth and the price header alone.
     */
    override fun resetView() {
        resetStrategies()
        tradeView.resetValues()
        adapter.clearData()
        foot_view.visibility = View.GONE
    }

    override fun initListeners() {
        // Cancel-all goes through a confirmation dialog; cancelAllOrders runs only on confirm.
        foot_view.tv_cancel_all.setOnClickListener {
            showConfirmDialog(OKexApp.appContext.getResources().getString(R.string.is_cancel_all_order)) {
                mPresenter.cancelAllOrders()
            }
        }

        // Order results go to the presenter, while submit enablement is applied to the panel
        // directly; onReset and onRefresh do nothing here.
        tradeView.setStrategyListener(object : StrategyListener {
            override fun onReset() {
            }

            override fun onOrderResult(type: Int, resp: BaseResp<BaseFuturesTradeRes>) {
                mPresenter.onOrderResult(type, resp)
            }

            override fun onSubmitEnabledChanged(enabled: Boolean) {
                tradeView.setButtonsEnabled(enabled)
            }

            override fun onRefresh() {
            }


        })

        // Each panel action maps to exactly one presenter call; no fragment state changes in these
        // callbacks.
        tradeView.setListener(object : FuturesTradePanel.TradePanelListener {
            override fun onDepthGearClick() {
                mPresenter.loadBuySellList()
            }

            override fun onStrategySelected(strategy: StrategyMenu.Strategy) {
                mPresenter.selectStrategy(strategy)
            }

            override fun onPositionTypeChanged(type: String) {
                mPresenter.setPositionType(type)
            }

            override fun onOrderSideSelected(side: Int) {
                mPresenter.setOrderSide(side)
            }

            override fun onLeverageClick(leverType: Int, longOrShort: Int) {
                mPresenter.showLeverOptions(leverType, longOrShort)
            }

            override fun onPercentSelected(percent: Int) {
                mPresenter.setPriceMode(percent)
            }

            override fun onGearSelected(gear: Int) {
                mPresenter.fillPrice(gear)
            }
        })

        // Per-order cancel also needs confirmation, and the captured orderId is passed to the
        // presenter unchanged.
        adapter.setClickCancelListener { orderId ->
            showConfirmDialog(OKexApp.appContext.getResources().getString(R.string.is_cancel_this_order)) {
                mPresenter.cancelOrder(orderId)
            }
        }

        futures_price_info.setOnPriceCallBack(object : PriceInfoView.PriceCallBack {
            override fun onKLineIconClick() {

                // Opens the "kline" route only when a contract is selected; with none, the click
                // is ignored.
                val contract =
                    FuturesViewConfig.getInstance().getSelectedContract()
                if (contract != null) {
                    ORouter.create(activity).putObject("contract", contract).nav("kline")
                }
            }

            override fun onTypeClick(v: View) {
                if (KeyboardWatcher.getInstance().isKeyboardShowing(activity)) {
                    hideKeyboard(activity, futures_price_info)
                    // With the keyboard open, the contract menu is not shown right away. The flag
                    // defers it to the keyboard listener set up in startKeyboardListener, which opens
                    // the menu on the next keyboard change.
                    contractMenuPending = true
                } else {
                    // With no keyboard open, the menu opens at once without touching the flag.
                    showContractMenu()
                }
            }
        })
    }

    private fun startKeyboardListener() {
        // once the keyboard changes, show the contract menu that was requested while it was open
        KeyboardWatcher.getInstance()
            .startListening(activity, object : KeyboardWatcher.KeyboardListener {
                override fun onKeyboardChanged(
                    keyboardHeight: Int,
                    isShowing: Boolean
                ) {
                    // Runs on any keyboard change, whether it opens or closes. The flag is cleared
                    // before the menu is shown, so later changes do not reopen it.
                    if (contractMenuPending) {
                        contractMenuPending = false
                        showContractMenu()
                    }
                }
            })
    }

    /**
     * Coins load through a callback. Each call builds a fresh popup, marks the currently selected
     * contract id, and anchors the popup under the price header. Choosing an entry whose contract
     * is non-null asks the presenter to switch.
     */
    private fun showContractMenu() {
        FuturesCoinManager.loadCoins {
            if (it.size > 0) {//如果请求合约的接口没有返回队列，就不能显示
                contractMenu = ContractsPopupView(activity)
                contractMenu?.setSelectedContractId(
                    FuturesViewConfig.getInstance().getSelectedContractId())
                contractMenu?.setOnContractsChangeListener(object :
                    ContractsPopupView.OnContractsChangeListener {
                    override fun onContractSelected(item: ContractsPopupView.ContractSelection) {
                        if (item.contract != null) {
                            mPresenter.switchContract(item.contract!!)
                        }
                    }
                })
                contractMenu?.show(futures_price_info)
            }
        }
    }

    override fun setAgreeStrategy(agree: Boolean) {
        tradeView.setAgreeStrategy(agree)
    }

    /**
     * Uses the same layout as showStrategyDialog but sets its own texts. The link opens the
     * strategy agreement URL from config, with no toApiUrl conversion. Confirm runs callBack
     * before dismissing; cancel only dismisses.
     */
    override fun showAgreementDialog(callBack: () -> Unit) {
        val view = View.inflate(activity, R.layout.dialog_futures_title, null)
        val desc = view.findViewById<TextView>(R.id.message_1)
        desc.setText(R.string.trading_strategy_agreement_message_1)
        val protocol = view.findViewById<TextView>(R.id.tv_user_deal)
        protocol.setText(R.string.trading_strategy_agreement_ex)
        protocol.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ORouter.create(activity)
                    .put(
                        "url",
                        "KEY_FUTURE_STRATEGY_ARGEEMENT_URL".require<String>()
                    )
                    .nav("web")
            }
        })
        // The content view is inflated and wired on every call, but a dialog is created only when
        // none exists or the old one is no longer showing.
        if (agreementDialog == null || agreementDialog?.isShowing() == false) {
            agreementDialog = OkexDialog(activity)
            agreementDialog?.showCustomDialog(
                "",
                view,
                activity.getString(R.string.cancel),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        agreementDialog?.dismiss()
                    }
                },
                activity.getString(R.string.start_deal),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        callBack()
                        agreementDialog?.dismiss()
                    }
                })
        }
    }

    override fun updateTradeArea() {
        tradeView.updateTradeArea()
    }

    override fun setStrategyPercent(value: Int) {
        tradeView.setStrategyPercent(value)
    }

    override fun setStrategyQuantity(leverageType: Int) {
        tradeView.setStrategyQuantity(leverageType)
    }

    override fun showCloseArea() {
        tradeView.showCloseArea()
    }

    override fun showOpenArea() {
        tradeView.showOpenArea()
    }

    /**
     * Keeps the layout's default texts. The link opens the agreement page and also closes the
     * dialog. Confirm opens the assessment URL, which, unlike the agreement URL, goes through
     * toApiUrl.
     */
    override fun showStrategyDialog() {
        val view = View.inflate(activity, R.layout.dialog_futures_title, null)
        val protocol = view.findViewById<View>(R.id.tv_user_deal)
        protocol.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ORouter.create(activity)
                    .put(
                        "url",
                        "KEY_FUTURE_STRATEGY_ARGEEMENT_URL".require<String>()
                    )
                    .nav("web")
                strategyDialog?.dismiss()
            }
        })
        if (strategyDialog == null || strategyDialog?.isShowing() == false) {
            strategyDialog = OkexDialog(activity)
            strategyDialog?.showCustomDialog(
                "",
                view,
                activity.getString(R.string.cancel),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        strategyDialog?.dismiss()
                    }
                },
                activity.getString(R.string.start_deal),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ORouter.create(activity)
                            .put(
                                "url",
                                "KEY_FUTURE_ASSESSMENT_URL".require<String>().toApiUrl()
                            )
                            .nav("web")
                        strategyDialog?.dismiss()
                    }
                })
        }
    }

    /**
     * Hides the footer as well, since the order list has nothing to cancel for a logged-out user.
     */
    override fun showLogin() {
        tradeView.showLogin()
        foot_view.visibility = View.GONE
    }

    /**
     * Null and empty lists both hide the footer; the list is passed to the adapter as received,
     * including null.
     */
    override fun setOrders(list: ArrayList<WsBean.MyFuturesTradeResp.Order>?) {
        if (list.isNullOrEmpty()) foot_view.visibility = View.GONE
        else foot_view.visibility = View.VISIBLE

        adapter.setData(list)
    }

    /**
     * Clears depth and price header as well as orders; it passes an empty list instead of calling
     * clearData and does not reset strategies.
     */
    override fun clearAll() {
        tradeView.clearDepth()
        futures_price_info.resetValues()
        adapter.setData(ArrayList())
        foot_view.visibility = View.GONE
    }

    override fun setStrategyAmount(amount: Double) {
        tradeView.setStrategyAmount(amount)
    }

    override fun showEstDelivery() {
        tradeView.showEstDelivery()
    }

    /**
     * An unknown id leaves the panel and price digits unchanged. Otherwise, the price view's digit
     * count comes from the contract's symbol.
     */
    override fun setContractById(contractId: Long) {
        FuturesViewConfig.getInstance().getContractById(contractId)?.let {
            tradeView.setContract(it)
            futures_price_info.setDigit(
                FuturesViewConfig.getInstance().getPriceDigitFor(it.symbol)
            )
        }
    }

    override fun setMarkPrice(mark: String) {
        tradeView.setMarkPrice(mark)
    }

    /**
     * The same value goes to both views, so the header and the panel show the same last price.
     */
    override fun updateLastPrice(price: Double) {
        futures_price_info.updatePrice(price)
        tradeView.setLastPrice(price)
    }

    override fun showCrossLeverage(leverage: Int) {
        tradeView.showCrossLeverage(leverage)
    }

    override fun showFixedLeverage(
        leverageLong: Int,
        leverageShort: Int
    ) {
        tradeView.showFixedLeverage(leverageLong, leverageShort)
    }

    override fun setAvailableValues(
        avail: String,
        availLong: String,
        availShort: String
    ) {
        tradeView.setAvailableValues(avail, availLong, availShort)
    }

    override fun setContractName(contractName: String) {
        futures_price_info.setTypeText(contractName)
    }

    override fun setStrategy(strategy: StrategyMenu.Strategy) {
        tradeView.setStrategy(strategy)
    }

    override fun setDepthIndex(index: String) {
        tradeView.setDepthIndex(index)
    }

    override fun setDepthGear(gearDesc: String) {
        tradeView.setDepthGear(gearDesc)
    }

    override fun setDeliveryCountdown(time: String) {
        tradeView.setDeliveryCountdown(time)
    }

    override fun showDeliveryCountdown() {
        tradeView.showDeliveryCountdown()
    }

    override fun setEstDelivery(deliveryPrice: String) {
        tradeView.setEstDelivery(deliveryPrice)
    }

    override fun updateDepth(depth: BuySellDepthBean.Depth) {
        tradeView.updateDepth(depth)
    }

    override fun showEntrustPopup(data: java.util.ArrayList<DepthGearItem>) {
        tradeView.showEntrustPopup(data)
    }

    override fun resetStrategies() {
        tradeView.resetStrategies()
    }

    override fun hideEstDelivery() {
        tradeView.hideEstDelivery()
    }

    /**
     * Reverses onLazyLoad: the presenter is detached and the keyboard listener stopped; the next
     * onLazyLoad restarts the listener.
     */
    override fun onLazyUnload() {
        mPresenter.detachView()
        tradeView.dismissPopup()

        KeyboardWatcher.getInstance().stopListening()
    }

    /**
     * The positive click first dismisses the dialog, catching and printing any exception, then
     * runs callBack whether or not dismissing succeeded.
     */
    private fun showConfirmDialog(message: String, callBack: () -> Unit) {
        confirmDialog = OkexDialog(activity).showDialog(
            "", message, activity.getResources().getString(R.string.cancel)
            , activity.getResources().getString(R.string.confirm)
        ) {
            try {
                confirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callBack()
        }
    }

    /**
     * Destroys the presenter and disposes the RxBus subscription keyed by subscriberTag before the
     * base class finishes destruction.
     */
    override fun onDestroy() {
        mPresenter.destroy()
        SubHelper.dispose(subscriberTag)

        super.onDestroy()
    }

    companion object {
        fun newInstance() = FuturesTradeFragment()
    }

}
