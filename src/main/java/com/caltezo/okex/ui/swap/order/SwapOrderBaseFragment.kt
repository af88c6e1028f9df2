/*
 * Shows a paged list of perpetual swap orders, filtered by contract and entrust type, and sends
 * user actions to a SwapOrderPresenter. Selector changes, pull-to-refresh, load-more and
 * account-change events all go through loadOrders. That call passes the current contract, the
 * entrust type and the subclass page size to the presenter, and results come back through
 * onLoadCallBack. Cancel and liquidation requests open dialogs here and call the presenter, which
 * answers through showLiquidationAlert and the other view callbacks. initViews must run before any
 * load because it creates the presenter, and onDestroyView disposes the event subscription and
 * destroys the presenter.
 */
package com.caltezo.okex.ui.swap.order

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerLoadMoreView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.order.SwapOrderContract.SwapOrderPresenter
import com.caltezo.okex.ui.swap.order.SwapOrderContract.SwapOrderView
import com.caltezo.okex.ui.swap.view.SelectContractArea
import com.caltezo.okex.ui.swap.view.SelectSwapEntrustTypeArea
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.text.NumberFormat

/**
 *
 * Description:永续合约委托记录
 */
abstract class SwapOrderBaseFragment : LazyFragment(),
        SwapOrderView,
        SelectContractArea.OnContractSelectListener,
        SelectSwapEntrustTypeArea.OnEntrustTypeSelectListener {

    /**
     * Page size sent with each order request; subclasses choose it, e.g. 50 in the open-order tab.
     */
    abstract fun onRefresh2(): Int


    override fun getLayoutId(): Int = R.layout.swap_i_tab_view_order

    private val recyclerViewDelegate: MaoRecyclerView by bindView(R.id.recycler_view_swap_order)
    private val contractSelectorDelegate: SelectContractArea by bindView(R.id.swap_order_contract_selector)
    private val entrustTypeSelectorDelegate: SelectSwapEntrustTypeArea by bindView(R.id.swap_order_entrustType_selector)

    /**
     * Created in initViews and set to null in onDestroyView, so calls through it do nothing
     * outside that span.
     */
    private var presenter: SwapOrderPresenter? = null
    private var adapter: SwapOrderAdapter? = null
    private var accountChangeDisposable: Disposable? = null
    /**
     * Price format for the current contract, rebuilt by updateContract whenever the contract
     * changes; readable outside, writable only here.
     */
    var numberFormat: NumberFormat? = null
        private set
    /**
     * Never changed in this class, so 0 is passed on every request; the page actually requested is
     * tracked by the presenter's pageNum.
     */
    private var pageIndex = 0
    /**
     * Seeded from the contract selected in SwapViewConfig when the fragment is constructed,
     * falling back to an empty string.
     */
    private var contract: String? = SwapViewConfig.getInstance().selectedContract?.contract ?: ""
    private var entrustType: SelectSwapEntrustTypeArea.EntrustType = SelectSwapEntrustTypeArea.EntrustType.COMMON

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        // The presenter has to exist before the selectors and recycler listener are wired, since
        // every load they trigger goes through it; without it those loads would silently do
        // nothing.
        presenter = SwapOrderPresenterImpl().also { it.attachView(this) }

        initContractSelector()
        initEntrustTypeSelector()
        updateNumberFormat()
        initRecyclerView()


        // Disposing any earlier subscription first keeps a repeated initViews from leaving two
        // listeners that would each reload on one account change.
        accountChangeDisposable?.dispose()
        accountChangeDisposable = RxBus.observe("ev_futures_account_change").subscribe {
            // Account changes reload with loadType 2 only once the lazy fragment has loaded.
            if (isLoaded()) {
                loadOrders(2)
            }
        }
    }

    private fun initContractSelector() {
        contractSelectorDelegate.showContract(getCurrentContract())
        contractSelectorDelegate.setOnContractSelectListener(this@SwapOrderBaseFragment)
    }

    private fun initEntrustTypeSelector() {
        entrustTypeSelectorDelegate.setTrading(false)
        entrustTypeSelectorDelegate.setShowTactics(true)
        entrustTypeSelectorDelegate.applyEntrustType(entrustType)
        entrustTypeSelectorDelegate.setOnSwapEntrustTypeSelectListener(this@SwapOrderBaseFragment)
    }

    private fun updateNumberFormat() {
        // Reads the current contract, so it must run after contract is set; updateContract calls
        // it again on each change.
        numberFormat = SwapSettings.getIndexPriceFormat(activity.applicationContext, getCurrentContract())
    }

    private fun initRecyclerView() {
        val ctx = activity.applicationContext
        val headerView = RecyclerRefreshView(ctx)
        val footerView = RecyclerLoadMoreView(ctx)

        recyclerViewDelegate.refreshView = headerView
        recyclerViewDelegate.loadMoreView = footerView
        recyclerViewDelegate.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter holds the fragment only through a WeakReference.
        adapter = SwapOrderAdapter(WeakReference(this@SwapOrderBaseFragment), null)
        recyclerViewDelegate.adapter = adapter

        // Pull-to-refresh reloads the first page without clearing the list (loadType 1); reaching
        // the footer asks for the next page (loadType 3).
        recyclerViewDelegate.recyclerListener = (object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                loadOrders(1)
            }

            override fun onLoadMore() {
                loadOrders(3)
            }
        })
    }

    override fun onContractSelected(contract: String) {
        // The contract and number format are updated before loadType 2 clears the list and reloads
        // for the new contract.
        updateContract(contract)
        loadOrders(2)
    }

    override fun onEntrustTypeSelected(entrustType: SelectSwapEntrustTypeArea.EntrustType) {
        this.entrustType = entrustType
        loadOrders(2)
    }

    override fun clearOrders() {
        adapter?.setOrders(null)
    }

    override fun onLazyLoad() {
        // The presenter's reload calls straight back into refresh, which rereads the selected
        // contract and loads the first page.
        presenter?.reload()
    }

    override fun onLazyUnload() {
        // Popups are closed; detachView only hides the loading indicator, and the presenter keeps
        // its view reference until destroy.
        contractSelectorDelegate.dismissPopup()
        entrustTypeSelectorDelegate.dismissPopup()
        presenter?.detachView()
    }

    override fun refresh() {
        // Rereads the globally selected contract each time, so a contract picked elsewhere
        // replaces the one chosen in this tab's selector.
        val coin = SwapViewConfig.getInstance().selectedContract
        updateContract(coin?.contract ?: "")
        contractSelectorDelegate.showContract(getCurrentContract())

        loadOrders(1)
    }

    override fun loadOrders(loadType: Int) {
        // Always sends pageIndex 0 and the subclass page size; the presenter picks the actual page
        // from loadType.
        presenter?.loadOrders(getCurrentContract(), entrustType, pageIndex, onRefresh2(), loadType)
    }

    override fun onLoadCallBack(orders: List<SwapOrderListResp.SwapOrderBean>?, loadType: Int, hasMore: Boolean?) {
        // The refresh header is finished on every result, success or failure.
        recyclerViewDelegate.finishRefresh()

        when (loadType) {
            // Refresh and reload replace the list, so a null result clears it; load-more appends
            // to it.
            1, 2 -> adapter?.setOrders(orders)
            3 -> adapter?.addOrders(orders)
        }

        // A null hasMore, as sent on failures, counts as no more data: true leaves load-more
        // enabled, while false or null disables it.
        recyclerViewDelegate.setNoMoreData(hasMore != true)
    }

    fun liquidateOrder(swapOrderBean: SwapOrderListResp.SwapOrderBean, avgPrice: String) {
        presenter?.liquidateOrder(swapOrderBean, avgPrice)
    }

    override fun showLiquidationAlert(swapOrderBean: SwapOrderListResp.SwapOrderBean, positionMarginRate: Double, avgPrice: String) {
        val displayMetrics = resources.displayMetrics
        // The 8dp padding and 48dp minimum height are converted to pixels with the current display
        // density.
        val paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, displayMetrics).toInt()
        val contentText = TextView(activity)
        contentText.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.subtitle_color))
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        contentText.minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, displayMetrics).toInt()
        contentText.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

        val liquidateSide: String
        val orderSide: String
        // Side 1 is shown as long, with liquidation on a fall; any other side value is treated as
        // short, liquidated on a rise.
        when (swapOrderBean.side) {
            1 -> {
                orderSide = getString(R.string.futures_long)
                liquidateSide = getString(R.string.futures_fall)
            }
            else -> {
                orderSide = getString(R.string.futures_short)
                liquidateSide = getString(R.string.futures_rise)
            }
        }

        // The contract name is passed twice; leverage is shown as e.g. 10X, and the margin rate,
        // already in percent, gets two fixed digits, e.g. 5.23 as 5.23%.
        contentText.text = getString(R.string.futures_his_alert_message,
                swapOrderBean.contractName,
                liquidateSide,
                swapOrderBean.contractName,
                orderSide,
                "${swapOrderBean.leverRate}X",
                Formats.formatFixedDigits(positionMarginRate, 2) + "%",
                avgPrice
        )

        val builder: DialogBuilder = DialogBuilder(activity)
        builder.setPositiveText(R.string.ok)
        builder.setTitle(R.string.otc_alert)
        builder.setCancelable(false)
        builder.setCustomView(contentText)
        // AlertDismissListener dismisses the dialog itself when the positive button is pressed.
        builder.setCallback(AlertDismissListener())
        builder.show2()

    }

    /**
     * 撤销委托
     */
    open fun cancelOrder(orderId: String) {
        // Asks for confirmation first; only the positive button sends the cancel, and the
        // presenter reloads the first page when the server accepts it.
        val builder: DialogBuilder = DialogBuilder(activity)
        builder.setMessage(R.string.order_cancel_dialog_msg)
        builder.setNegativeText(R.string.cancel)
        builder.setPositiveText(R.string.ok)
        builder.setCallback(object : DialogBuilder.ButtonCallback() {
            override fun onPositive(alert: DialogBuilder): Boolean {
                presenter?.cancelOrder(orderId)
                return false
            }

            override fun onCancel2(alert: DialogBuilder): Boolean {
                return false
            }
        })
        builder.show2()
    }

    /**
     * The event subscription is disposed before the view goes away, and the presenter is destroyed
     * afterwards, which calls showError on this view before the presenter drops it.
     */
    override fun onDestroyView() {
        adapter = null
        accountChangeDisposable?.dispose()
        accountChangeDisposable = null
        super.onDestroyView()
        presenter?.destroy()
        presenter = null
    }

    private fun getCurrentContract(): String {
        // Returns the stored contract when set; otherwise reads the selected contract from
        // SwapViewConfig, or an empty string, and caches it in contract for later calls.
        return contract ?: (SwapViewConfig.getInstance().selectedContract?.contract ?: "").also { contract = it } ?: FuturesCoinManager.fetchCoinList {}.run { "" }
    }

    private fun updateContract(contract: String) {
        // Keeps contract and numberFormat in step; every contract change goes through here.
        this.contract = contract
        updateNumberFormat()
    }

    /**
     * Dialog callback that dismisses on the positive button; as a nested class it holds no
     * reference to the fragment.
     */
    class AlertDismissListener : DialogBuilder.ButtonCallback() {
        override fun onPositive(alert: DialogBuilder): Boolean {
            alert.dismiss()
            return false
        }

        override fun onCancel2(alert: DialogBuilder): Boolean {
            return false
        }
    }

}
