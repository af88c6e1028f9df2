/*
 * Shows the open swap positions for one contract and forwards every user action to a
 * SwapPositionPresenter. The presenter calls back through showPositions, clearPositions,
 * notifyViewCreated and showInvalidPriceDialog, while the margin and close dialogs call back
 * through the listener methods. The selected contract name is the shared state: it drives each
 * load request and the price formats, and it is re-read from SwapViewConfig when an account change
 * event arrives. The presenter and adapter are created in initViews and released in onDestroyView,
 * so they are null outside that span.
 */
package com.caltezo.okex.ui.swap.position

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatRoundFloor
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.view.SelectContractArea
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.NumberFormat

class SwapPositionFragment : LazyFragment(),
        SwapAdjustMarginDialog.AdjustMarginListener, SwapClosePositionDialog.ClosePositionListener,
        SwapPositionContract.SwapPositionView, SelectContractArea.OnContractSelectListener {

    private val mRecyclerView: MaoRecyclerView by bindView(R.id.recycler_view_swap_position)
    private val mContractSelector: SelectContractArea by bindView(R.id.contract_selector_swap_positon)

    lateinit var mPriceFormat: NumberFormat
    lateinit var mAvgFormat: NumberFormat

    private var presenter: SwapPositionContract.SwapPositionPresenter? = null
    private var adapter: SwapPositionAdapter? = null

    override fun getLayoutId() = R.layout.swap_i_tab_view_open_position

    /**
     * The initializer bypasses the custom setter, so the formats are not built here; initViews
     * calls updateFormats itself.
     */
    private var currentContractName: String? = SwapViewConfig.getInstance().selectedContract?.contract ?: ""
        /**
         * Every assignment rebuilds both number formats, so the activity must be attached when the
         * contract changes.
         */
        private set(value) {
            field = value
            updateFormats()
        }
        get() {
            // falls back to the contract selected in the swap view config
            if (field == null) {
                field = SwapViewConfig.getInstance().selectedContract?.contract ?: ""
            }
            return field ?: run {
                FuturesCoinManager.reset()
                ""
            }
        }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the selector and list are built, so it exists before
        // any load request.
        presenter = SwapPositionPresenter()
        presenter?.attachView(this)

        initContractSelector()

        updateFormats()

        initRecyclerView()

        // Any account change event re-reads the selected contract and reloads, as reloadPositions
        // does.
        RxBus.toFlowable("ev_futures_account_change")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(event: String) {
                        reloadPositions()
                    }
                })
    }

    private fun initContractSelector() {
        mContractSelector.showContract(currentContractName)
        mContractSelector.setOnContractSelectListener(this)
    }

    private fun updateFormats() {
        mPriceFormat = SwapSettings.getPriceFormat(activity.applicationContext, currentContractName)
        // The average price format is fetched separately and rounds HALF_UP; mPriceFormat keeps
        // whatever rounding getPriceFormat supplies.
        mAvgFormat = SwapSettings.getPriceFormat(activity.applicationContext, currentContractName).apply {
            roundingMode = RoundingMode.HALF_UP
        }
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = SwapPositionAdapter(WeakReference(this), null)
        mRecyclerView.adapter = adapter
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.addFooterView(View.inflate(activity, R.layout.view_list_footer, null))
        // Pull to refresh asks for the current contract with type 2, the same request
        // reloadPositions sends.
        mRecyclerView.refreshView = RecyclerRefreshView(activity)

        mRecyclerView.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onLoadMore() {
                //no more
            }

            override fun onRefresh() {
                presenter?.loadPositions(currentContractName, 2)
            }
        }
    }

    override fun getAppContext(): Context {
        return activity.applicationContext
    }

    override fun reloadPositions() {
        // Re-reads the contract from the shared config rather than keeping the local choice, and
        // shows it in the selector.
        currentContractName = SwapViewConfig.getInstance().selectedContract?.contract ?: ""

        mContractSelector.showContract(currentContractName)

        presenter?.loadPositions(currentContractName, 2)
    }

    override fun onContractSelected(contract: String) {
        currentContractName = contract
        // A manual selection loads with type 1, unlike refresh and reload, which pass 2.
        presenter?.loadPositions(currentContractName, 1)
    }

    override fun onLazyLoad() {
        presenter?.reload()
    }

    override fun onLazyUnload() {
        // Detaching here means presenter results that arrive while the fragment is lazily unloaded
        // are not delivered to this view.
        presenter?.detachView()

        mContractSelector.dismissPopup()
    }

    override fun showPositions(positions: List<SwapPositionBean>?) {
        // The refresh indicator is stopped before the list changes, whatever the result.
        mRecyclerView.finishRefresh()
        adapter?.setItems(positions)

        // An empty or null result clears the list and shows a toast instead of scrolling.
        if (positions != null && positions.isNotEmpty()) {
            mRecyclerView.scrollToPosition(0)
        } else {
            R.string.futures_none_open_position.showToastRes()
        }
    }

    override fun notifyViewCreated() {
        mRecyclerView.finishRefresh()
        // Clears the list once the presenter reports the view is ready, so earlier rows are not
        // shown.
        adapter?.setItems(null)
    }

    override fun clearPositions() {
        adapter?.setItems(null)
    }

    override fun onAddMargin(marginValue: Double, contract: String, positionType: Int) {
        // The margin change type passed on is 1 for adding and 2 for reducing.
        presenter?.submitMarginChange(marginValue, contract, positionType, 1)
    }

    override fun onReduceMargin(marginValue: Double, contract: String, positionType: Int) {
        presenter?.submitMarginChange(marginValue, contract, positionType, 2)
    }

    override fun onClosePosition(swapPositionBean: SwapPositionBean, price: Double, direction: Int, tag: Int) {
        presenter?.submitClose(swapPositionBean, price, direction, tag)
    }


    /**
     * Only the tagged dialog's listener reaches the presenter; this fragment is its
     * AdjustMarginListener.
     */
    fun showAdjustMarginDialog(swapPositionBean: SwapPositionBean) {
        SwapAdjustMarginDialog().apply {
            setPosition(swapPositionBean)
            setAdjustListener(this@SwapPositionFragment)
            show(this@SwapPositionFragment.fragmentManager, "SwapAdjustMarginDialog")
        }
    }

    /**
     * Passes margin mode, side and leverage to the leverage screen through the router keys.
     */
    fun navigateLeverageSetting(contract: String, crossed: Int, leverage: Int, side: Int) {
        ORouter.create(activity)
                .put("key_margin", crossed)
                .put("key_direction", side)
                .put("key_leverage", leverage)
                .nav("route_swap_leverage_setting")
    }

    fun showClosePositionDialog(swapPositionBean: SwapPositionBean) {
        SwapClosePositionDialog().apply {
            setPosition(swapPositionBean)
            setCloseListener(this@SwapPositionFragment)
            show(this@SwapPositionFragment.fragmentManager, "SwapClosePositionDialog")
        }
    }

    override fun showInvalidPriceDialog(swapPositionBean: SwapPositionBean, price: Double, type: Int) {

        val currencyMark = SwapSettings.getCurrencyMark(activity.applicationContext)
        // A nonzero valuation currency converts the price with the exchange rate before
        // formatting, e.g. price 100.0 and rate 7.0 give 700.0, floored to the contract's price
        // precision and prefixed with the currency mark.
        val closePrice: String = if (SwapSettings.getValuationCurrency(activity.applicationContext) != 0) {
            val digits = FuturesCoinManager.getPricePrecisionByName(swapPositionBean.contract)
            val rate = SwapSettings.getExchangeRate(activity.applicationContext)
            "$currencyMark${formatRoundFloor(digits, price * rate)}"
        } else {
            val digits = FuturesCoinManager.getPricePrecisionByName(swapPositionBean.contract)
            "$currencyMark${formatRoundFloor(digits, price)}"
        }

        DialogBuilder(activity).apply {
            setTitle(R.string.app_name)

            // Side 1 uses the long position wording for both dialog and toast; every other side
            // uses the short wording.
            if (swapPositionBean.side == 1) {
                setMessage(getString(R.string.invalid_price_dialog_close_long, closePrice))
                R.string.invalid_price_toast_close_long.showToastRes()
            } else {
                setMessage(getString(R.string.invalid_price_dialog_close_short, closePrice))
                R.string.invalid_price_toast_close_short.showToastRes()
            }

            setPositiveText(R.string.ok)
            setNegativeText(R.string.cancel)
            setCallback(object : DialogBuilder.ButtonCallback() {
                override fun onPositive(alert: DialogBuilder): Boolean {
                    // Confirming resubmits the close with the unconverted price, the given type as
                    // direction and tag 1.
                    onClosePosition(swapPositionBean, price, type, 1)
                    return false
                }

                override fun onCancel2(alert: DialogBuilder): Boolean {
                    return false
                }
            })
        }.show2()
    }

    override fun onDestroyView() {
        // The adapter is dropped before the view is torn down; the presenter is destroyed
        // afterwards and nulled so later calls do nothing.
        adapter = null
        super.onDestroyView()

        presenter?.destroy()
        presenter = null
    }
}
