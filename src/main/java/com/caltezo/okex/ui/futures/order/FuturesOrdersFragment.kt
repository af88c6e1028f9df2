/*
 * Shows the futures order list for one symbol, contract type and order strategy, and reloads it
 * through OrderPresenter whenever any of the three changes. initViews wires the recycler view and
 * the three selectors. Each selector callback updates mSymbol, contractType or the shared
 * currentOrderType and then calls onStrategyTypeChanged, which picks the presenter load call for
 * that strategy. Results come back through showOrders or clearOrders, which rewrite orderList in
 * place and notify mAdapter. An RxBus subscription and refreshSelection resync the selection from
 * FuturesViewConfig, and the lazy load hooks reload or detach the presenter.
 */
package com.caltezo.okex.ui.futures.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.view.SelectArea
import com.caltezo.okex.ui.futures.view.SelectSymbolArea
import com.caltezo.okex.ui.futures.view.SelectedCycleArea
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Subclasses build the request for each non-common strategy type, while common orders are loaded
 * by handing the fragment itself to the presenter.
 */
abstract class FuturesOrdersFragment : LazyFragment(), OrderView, OrderContract.OrderListView {
    override fun getLayoutId(): Int = R.layout.i_tab_view_order
    /**
     * With 0 an empty result toasts order_list_empty, with 1 it toasts no_data, and any other
     * value shows no toast.
     */
    protected fun setEmptyTipType(type: Int) {
        emptyTipType = type
    }

    /** 是否显示暂无数据文字提示 */
    private var emptyTipType = 0

    /** 当前symbolmark */
    protected var symbolMark = ""

    /** 当前选中币种  */
    protected var mSymbol = ""

    /** 当前币种合约类型  */
    protected var contractType = 1

    /** 获取价格 number format */
    override fun getPriceFormat(): NumberFormat {
        return mPriceFormat
    }

    override fun getEmptyTipType(): Int = emptyTipType

    /** 计算详情显示 固定点数  */
    private lateinit var mFeeFormat: NumberFormat

    /** 显示 固定点数  */
    protected var mPriceFormat = FuturesSettings.getPriceFormat(activity, mSymbol)


    /**
     * Mutated in place by showOrders, clearOrders and the symbol listener, and each of them then
     * calls notifyDataSetChanged on mAdapter.
     */
    private val orderList: ArrayList<FutureGetOrderRequest.Order> = ArrayList()

    private val mAdapter: OrderAdapter by lazy {
        OrderAdapter(activity, orderList, this)
    }

    protected abstract fun getPlanOrderRequest(): FutureGetPlanOrderRequest.FutureGetPlanOrderReq

    protected abstract fun getTrackOrderRequest(): FutureGetTrackOrderRequest.FutureGetTrackOrderReq

    protected abstract fun getIceOrderRequest(): FutureGetIceOrderRequest.FutureGetIceOrderReq

    protected abstract fun getTwapOrderRequest(): FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq

    private val mRecyclerView: MaoRecyclerView by bindView(R.id.recycler_view)

    private val mSelector: SelectArea by bindView(R.id.selector)
    private val mSymbolSelector: SelectSymbolArea by bindView(R.id.symbol_selector)

    //合约类型选择
    private val mSelectedCycleArea: SelectedCycleArea by bindView(R.id.cycle_selected)

    private val mPresenter: OrderPresenter by lazy { OrderPresenter() }

    private var accountChangeDisposable: Disposable? = null


    override fun initViews(view: View, bundle: Bundle?) {
        mRecyclerView.refreshView = RecyclerRefreshView(activity)
        mRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                // Pull-to-refresh reruns the load for whatever strategy type is currently
                // selected.
                onStrategyTypeChanged(currentOrderType)//刷新委托
            }
        }

        // Attached on every view creation and detached in onLazyUnload, while onLazyLoad asks it
        // to reload.
        mPresenter.attach(this)

        mSelector.setTrading(false)
        mSelector.setShowTactics(true)
        mSelector.setOnChangeStrategyTypeListener(object : SelectArea.OnStrategyTypeChangeListener {
            override fun onChanged(type: SelectArea.OrderType) {
                // Stored in the companion field, so the choice is visible to every instance of
                // this fragment type.
                currentOrderType = type
                onStrategyTypeChanged(currentOrderType)
            }
        })
        //合约类型选择
        mSelectedCycleArea.onChangeStrategyTypeListener = { selectCycleType ->
            contractType = selectCycleType
            val contract = FuturesViewConfig.getInstance().getContractByType(mSymbol, contractType)
            if (contract != null)
                FuturesViewConfig.getInstance().selectContractById(contract.id)
            onStrategyTypeChanged(currentOrderType)
        }

        //币种
        mSymbolSelector.setOnChangeSymbolTypeListener(object : SelectSymbolArea.OnSymbolTypeChangeListener {
            override fun onChanged(targetCoinSymbol: String) {
                // Picking the symbol that is already selected does nothing, which avoids a
                // redundant reload.
                if (mSymbol != targetCoinSymbol) {
                    mSymbol = targetCoinSymbol
                    //触发合约类型选择
                    val contract = FuturesViewConfig.getInstance().getContractByType(mSymbol, contractType)
                    // When no contract of the current type exists for the new symbol, the previous
                    // contract stays selected in FuturesViewConfig.
                    if (contract != null)
                        FuturesViewConfig.getInstance().selectContractById(contract.id)
                    // The old symbol's orders are cleared first so they are not shown while the
                    // new request is pending.
                    orderList.clear()
                    mAdapter.notifyDataSetChanged()
                    onStrategyTypeChanged(currentOrderType)
                }
            }
        })

        //恢复现在的虚拟币币种
        mSymbolSelector.setmOnCoinListSelected(object : SelectSymbolArea.OnCoinListSelectedListener {
            override fun onBeforeShow() {
                // An empty symbol means none has been chosen yet, so nothing is applied to the
                // popup.
                if (mSymbol.isNotEmpty()) {
                    mSymbolSelector.applySymbolType(mSymbol)
                }
            }

        })
        //初始
        mFeeFormat = NumberFormat.getNumberInstance(Locale.US)
        mFeeFormat.roundingMode = RoundingMode.DOWN
        mFeeFormat.maximumFractionDigits = 6

        // Resets the shared static type on each view creation, which also changes it for any other
        // live instance.
        currentOrderType = SelectArea.OrderType.COMMON

        // Derives the price format and symbolMark for the starting symbol.
        changeSymbol(mSymbol)
        // Any earlier subscription is disposed first, so a recreated view does not leave two
        // listeners reloading the list.
        accountChangeDisposable?.dispose()
        accountChangeDisposable = RxBus.toObservable("ev_futures_account_change").subscribe {
            // The symbol is applied first so the price format and label match it, then the
            // contract type, and then all three selectors are synced before reloading.
            if (isLoaded()) {
                val selectedSymbol = FuturesViewConfig.getInstance().symbol
                changeSymbol(selectedSymbol)
                contractType = FuturesViewConfig.getInstance().selectedContractType
                mSelector.applyOrderType(currentOrderType)
                mSelectedCycleArea.applyCycleType(contractType)
                mSymbolSelector.applySymbolType(mSymbol)
                onStrategyTypeChanged(currentOrderType)
            }

        }

    }

    open fun getSelectedSymbol() = mSymbol

    override fun onDestroyView() {
        // Paired with the subscribe in initViews so the bus stops calling into a destroyed view.
        accountChangeDisposable?.dispose()
        accountChangeDisposable = null
        super.onDestroyView()
    }


    override fun onLazyLoad() {
        mPresenter.reload()
    }

    override fun onLazyUnload() {
        mSelector.dismissPopup()
        mSelectedCycleArea.dismissMenu()
        mSymbolSelector.dismissPopup()
        mPresenter.detachView()
    }


    override fun showOrders(orderList: List<FutureGetOrderRequest.Order>) {
        // An empty result still finishes the refresh and clears the list; only the toast depends
        // on emptyTipType.
        if (orderList.isEmpty()) {
            if (emptyTipType == 0)
                R.string.order_list_empty.showToastRes()
            else if (emptyTipType == 1) {
                R.string.no_data.showToastRes()
            }
        }
        mRecyclerView.finishRefresh()
        this.orderList.clear()
        this.orderList.addAll(orderList)
        mAdapter.notifyDataSetChanged()
    }

    override fun clearOrders() {
        mRecyclerView.finishRefresh()
        orderList.clear()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Each order type routes to its own presenter call. For example, TRAIL builds the subclass's
     * track request and passes it to loadTrackOrder. Any other enum value throws
     * IllegalArgumentException.
     */
    override fun onStrategyTypeChanged(strategyType: SelectArea.OrderType) {
        when (strategyType) {
            SelectArea.OrderType.COMMON -> {
                mPresenter.loadOrder(this)
            }
            SelectArea.OrderType.TRIGGER -> {
                mPresenter.loadPlanOrder(getPlanOrderRequest())
            }
            SelectArea.OrderType.TRAIL -> {
                mPresenter.loadTrackOrder(getTrackOrderRequest())
            }
            SelectArea.OrderType.BERG -> {
                mPresenter.loadIceOrder(getIceOrderRequest())
            }
            SelectArea.OrderType.TWAP -> {
                mPresenter.loadTwapOrder(getTwapOrderRequest())
            }
            else -> throw IllegalArgumentException("委托类型传入参数错误")
        }
    }
    override fun refreshSelection() {
        //  和其他地方联动
        val sel = FuturesViewConfig.getInstance().getContractById(FuturesViewConfig.getInstance().selectedContractId)
        // The contract selected elsewhere in FuturesViewConfig wins; if its id resolves to
        // nothing, the current symbol and type stay.
        if (sel != null) {
            changeSymbol(sel.symbol)
            contractType = sel.type
        }
        mSelector.applyOrderType(currentOrderType)
        // Selectors are only synced once a symbol is known, but the reload below runs either way.
        if (mSymbol.isNotEmpty()) {
            mSymbolSelector.applySymbolType(mSymbol)
            mSelectedCycleArea.applyCycleType(contractType)
        }
        onStrategyTypeChanged(currentOrderType)
    }


    /**
     * Every symbol switch must go through here so that mPriceFormat and symbolMark stay consistent
     * with mSymbol; the tactics option is also re-enabled.
     */
    open fun changeSymbol(value: String) {
        mSymbol = value
        mSelector.setShowTactics(true)
        mPriceFormat = FuturesSettings.getPriceFormat(activity, mSymbol)
        symbolMark = FuturesViewConfig.getInstance().getSymbolLabel(mSymbol)


    }


    companion object {
        /**
         * Static, so it is shared by all instances and subclasses and survives view recreation
         * until initViews resets it to COMMON.
         */
        var currentOrderType = SelectArea.OrderType.COMMON
    }


}
