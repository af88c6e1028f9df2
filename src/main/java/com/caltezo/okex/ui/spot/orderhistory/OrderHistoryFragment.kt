/*
 * Shows one order-history list and implements the view side of the order-history contract. The
 * presenter and row adapter are picked from the fragment type in the arguments. initViews sets up
 * the RecyclerView, attaches the fragment to the presenter and hands the four tab labels to it.
 * The contract methods below then fill the list, set the tab labels and open the type, coin-pair
 * and filter popups. The filter chosen in its popup is kept in fields, so pull-to-refresh repeats
 * the same query. Popups and the confirm dialog are held in fields so each can be replaced, closed
 * by callbacks and dismissed in onDestroy before the presenter is destroyed.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.common.UrlRouter
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.core.widget.recycler.HYQLoadMoreView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.mine.asset.adapter.OrderHistoryComponentAdapter
import com.caltezo.okex.ui.spot.buysell.view.OrderCoinListView
import com.caltezo.okex.ui.spot.buysell.view.OrderHistoryFilterView
import kotlin.properties.Delegates

class OrderHistoryFragment : LazyFragment(), OrderHistoryContract.OrderHistoryView {
    private val layoutId = R.layout.fg_order_history_new
    /**
     * Set only in initViews. Reading it earlier, or when fragmentType matched none of the three
     * types, throws IllegalStateException from Delegates.notNull.
     */
    var mPresenter: OrderHistoryContract.OrderHistoryPresenter by Delegates.notNull()
    private val tv_coin_pair by bindView<TextView>(R.id.tv_coin_pair)
    private val tv_entrust by bindView<TextView>(R.id.tv_entrust)
    private val cl_container by bindView<ConstraintLayout>(R.id.cl_container)
    private val mrv_order_history by bindView<MaoRecyclerView>(R.id.mrv_order_history)
    private val tv_type by bindView<TextView>(R.id.tv_type)
    /**
     * Created on first use with the host activity as context, so it must not be touched before the
     * fragment is attached.
     */
    private val foot_view by lazy { HYQLoadMoreView(activity as Context) }
    val componentAdapter by lazy { OrderHistoryComponentAdapter(activity as Context) }
    /**
     * Each chosen index goes to the presenter's setTabIndex, then the type popup, if any, is
     * closed; a failure while dismissing is only printed.
     */
    private val entrustAdapter by lazy {
        OrderHistoryAdapter(activity as Context) {
            mPresenter.setTabIndex(it)
            try {
                typePopup?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private val tv_filter by bindView<TextView>(R.id.tv_filter)
    private val line by bindView<View>(R.id.v_line3)
    private var filterDialog: OrderHistoryFilterView? = null
    private var typePopup: PopupWindow? = null
    private var coinPairPopup: OrderCoinListView? = null
    private var dialog: OkexDialog? = null

    /**
     * Holds the row adapter chosen in initViews. It is also installed as the RecyclerView's
     * adapter, so each implementation assigned here must be a RecyclerView.Adapter.
     */
    private var listPresenter: OrderHistoryAdapter4? = null

    /**
     * Type codes are stored in the arguments under argKey; factory returns this companion object
     * itself.
     */
    companion object Factory {
        val typeSpot = 1
        val typeTwap = 2
        val typeEntrust = 4
        val argKey = "order_history"
        val factory: Factory get() = this

        /** Open orders of the pair; history is typeTwap, with the date and status filter. */
        fun unsettledType() = typeSpot
        fun historyType() = typeTwap
        fun defaultType() = typeSpot
        fun spotType() = typeSpot
        /**
         * futuresType and historyType both give typeTwap, while unsettledType, defaultType and
         * spotType all give typeSpot.
         */
        fun futuresType() = typeTwap

        /**
         * Puts the type under argKey and systemType under "systemType"; initViews reads both back,
         * defaulting to typeSpot and an empty string.
         */
        fun newInstance(fragmentType: Int, systemType: String): BaseFragment {
            val bundle = Bundle().apply {
                putInt(argKey, fragmentType)
                putString("systemType", systemType)
            }
            return OrderHistoryFragment().apply { arguments = bundle }
        }
    }


    private var fragmentType = 0
    private var systemType = ""

    override fun getLayoutId() = layoutId

    override fun finishRefresh() {
        cl_container.visibility = View.GONE
    }

    override fun initViews(view: View, bundle: Bundle?) {
        fragmentType = arguments.getInt(argKey, 1)
        systemType = arguments.getString("systemType", "")
        // typeSpot and typeEntrust share OrderHistoryAdapter3 and hide the filter tab. typeTwap
        // uses OrderHistoryAdapter2 and shows the filter tab and its divider. Any other value
        // leaves mPresenter unset, so attachView below throws.
        when {
            fragmentType == typeSpot -> {
                mPresenter = OrderHistoryPresenter3()
                listPresenter = OrderHistoryAdapter3(activity as Context)
                tv_filter.visibility = View.GONE
                line.visibility = View.GONE
            }
            fragmentType == typeEntrust -> {
                mPresenter = AllOrderHistoryPresenter()
                listPresenter = OrderHistoryAdapter3(activity as Context)
                tv_filter.visibility = View.GONE
                line.visibility = View.GONE
            }
            fragmentType == typeTwap -> {
                mPresenter = OrderHistoryPresenter()
                listPresenter = OrderHistoryAdapter2(activity as Context)
                tv_filter.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
            }
        }
        mrv_order_history.apply {
            layoutManager = LinearLayoutManager(activity as Context)
            refreshView = RecyclerRefreshView(activity as Context)
            loadMoreView = foot_view
            adapter = listPresenter as RecyclerView.Adapter<*>?
            addItemDecoration(ItemSpacingDecoration())
        }
        // The presenter is attached and given the system type before the tab views are passed to
        // it, and before the list listener set next can ask for a refresh.
        mPresenter.attachView(this)
        mPresenter.switchSymbol(systemType)
        mPresenter.onTabClick(tv_coin_pair)
        mPresenter.onTabClick(tv_entrust)
        mPresenter.onTabClick(tv_type)
        mPresenter.onTabClick(tv_filter)
        // Pull-to-refresh repeats the saved filter when it is enabled and otherwise runs a plain
        // refresh; a load-more request calls the presenter's release.
        mrv_order_history.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                if (filterEnabled) {
                    mPresenter.refresh(startTime, endTime, filterStatus, filterEnabled)
                } else {
                    mPresenter.refresh()
                }
            }

            override fun onLoadMore() {
                mPresenter.release()
            }
        }
    }

    /**
     * Last filter chosen in the filter popup; with the defaults 0, 0, 0 and false, every refresh
     * is unfiltered.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var filterStatus: Byte = 0
    private var filterEnabled = false

    /**
     * Only stores the values; the caller has already started the matching refresh.
     */
    private fun applyFilter(startTime: Long, endTime: Long, filterStatus: Byte, filterEnabled: Boolean) {
        this.startTime = startTime
        this.endTime = endTime
        this.filterStatus = filterStatus
        this.filterEnabled = filterEnabled
    }

    /**
     * Any earlier filter popup is dismissed and replaced, and the new one starts from the saved
     * values.
     */
    override fun showFilter() {
        filterDialog?.dismissPopup()
        filterDialog = OrderHistoryFilterView(activity as Context).apply {
            setFilter(startTime, endTime, filterStatus, filterEnabled)
            // The lambda parameters shadow the fields, so the refresh uses the values just chosen,
            // and applyFilter then saves them for later pulls and reopened popups.
            setCallback { startTime, endTime, filterStatus, filterEnabled ->
                if (filterEnabled) {
                    mPresenter.refresh(startTime, endTime, filterStatus, true)
                } else {
                    mPresenter.refresh()
                }
                applyFilter(startTime, endTime, filterStatus, filterEnabled)
            }
            // The state callback only switches the text between blue (true) and the idle color;
            // both branches set the open arrow.
            showPopup(tv_filter) {
                if (it) {
                    tv_filter.setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.primary_blue_color))
                    tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_open, 0)
                } else {
                    tv_filter.setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.choice_color))
                    tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_open, 0)
                }
            }
        }
        // Marks the filter tab as active right after the popup is shown.
        tv_filter.setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.primary_blue_color))
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_stop, 0)
    }

    /**
     * Shows the given text on the type tab.
     */
    override fun showOrderDetail(resId: String) {
        tv_type.text = resId
    }

    /**
     * Builds a new full-width dropdown of the given entries on each call; picking one closes the
     * popup and passes its index to callBack.
     */
    override fun showType(list: ArrayList<OrderHistoryComponentBean>, callBack: (Int) -> Unit, view: TextView) {
        //主币币的历史算法委托
        if (fragmentType == typeTwap) {
            // Any entry whose label equals the localized TWAP entrust string is relabeled in place
            // to the history variant, so the caller's list objects are changed too.
            list.forEach {
                if (it.str == OKexApp.appContext.getString(R.string.spot_order_twap_entrust)) {
                    val resId = OKexApp.appContext.getString(R.string.spot_history_twap_entrust)
                    it.str = resId
                }
            }
        }
        val contentView = LayoutInflater.from(activity as Context).inflate(R.layout.view_order_history_pop_bg, null)
        val mRecyclerView = contentView.findView<RecyclerView>(R.id.rcv_list)
        mRecyclerView.layoutManager = FullyLinearLayoutManager(activity as Context)
        mRecyclerView.adapter = componentAdapter
        // This replaces the shared adapter's previous callback, so only the latest callBack
        // receives picks.
        componentAdapter.setCallBack {
            typePopup?.dismiss()
            callBack(it)
        }
        componentAdapter.setItems(list)
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The popup spans the full display width in pixels, and its height wraps the list.
        val width = wm.defaultDisplay.width
        typePopup = PopupWindow(contentView, width, WindowManager.LayoutParams.WRAP_CONTENT)
        typePopup?.animationStyle = android.R.style.Animation_Dialog
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup,
        // which runs the dismiss listener below.
        typePopup?.isFocusable = true
        typePopup?.isOutsideTouchable = true
        typePopup?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            typePopup?.elevation = 2f
        }
        typePopup?.update()
        // On any dismissal the passed view returns to the idle color and open arrow.
        typePopup?.setOnDismissListener {
            view.setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.choice_color))
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_open, 0)
        }
        // The popup is always anchored below tv_type with a 1dp gap, whatever view was passed; the
        // passed view is then styled as active.
        typePopup?.showAsDropDown(tv_type, 0, 1f.dpToPx(activity!!))
        view.setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.primary_blue_color))
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_stop, 0)
    }

    /**
     * Shows the given text on the coin-pair tab.
     */
    override fun showToast(symbol: String) {
        tv_coin_pair.text = symbol
    }

    /**
     * Hides the footer and clears the list by passing null data.
     */
    override fun notifyViewCreated() {
        foot_view.visibility = View.INVISIBLE
        listPresenter?.setData(null)
    }

    /**
     * Replaces any open coin-pair list. Choosing a pair goes to the presenter's setSymbol, and the
     * second callback restores the tab's idle color and open arrow.
     */
    override fun showCoinPairsList(coinPairs: CoinPairsBean.CoinPairsResp, systemType: String, symbol: String?) {
        coinPairPopup?.dismiss()
        coinPairPopup = OrderCoinListView(activity as Context).apply {
            show(tv_coin_pair, systemType, {
                mPresenter.setSymbol(it)
            }) {
                tv_coin_pair.setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.choice_color))
                tv_coin_pair.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_open, 0)
            }

        }
        tv_coin_pair.setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.primary_blue_color))
        tv_coin_pair.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_stop, 0)
        // The current symbol is passed to the list only after it is shown, and only when it is
        // known.
        if (symbol != null) {
            coinPairPopup?.updateSymbol(symbol)
        }
    }

    override fun onLazyLoad() {
        mPresenter.reload()
    }

    override fun onLazyUnload() {
        mPresenter.detachView()
    }

    /**
     * Ends the list's refresh indicator.
     */
    override fun showLoadMoreLoading() {
        mrv_order_history.finishRefresh()
    }

    /**
     * Passing false tells the list that there is no more data to load.
     */
    override fun setRefreshEnabled(enabled: Boolean) {
        mrv_order_history.setNoMoreData(!enabled)
    }


    /**
     * Both click handlers go to the current row adapter and are dropped when no adapter was
     * chosen.
     */
    override fun addDisposable(clickCancel: (Int) -> Unit) {
        listPresenter?.setOnItemClick(clickCancel)
    }

    override fun setCancelListener(click: (Int) -> Unit) {
        listPresenter?.setOnCancelClick(click)
    }

    override fun dismissDialog() {
        // Exceptions from dismissing are printed and swallowed.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a toast only when a message is given.
     */
    override fun showCancelSuccess(s: String?) {
        if (s != null) {
            s?.showToastText()
        }
    }

    /**
     * The dialog is kept in a field so dismissDialog and onDestroy can close it; its click
     * listener closes it before running function.
     */
    override fun showConfirmDialog(s: String?, function: () -> Unit) {
        dialog = OkexDialog(activity as Context).showDialog("", s,
                activity!!.resources.getString(R.string.cancel), activity!!.resources.getString(R.string.confirm), View.OnClickListener {
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            function()
        })
    }

    /**
     * The popups and dialog are closed before the presenter is destroyed.
     */
    override fun onDestroy() {
        // All four dismissals share one try, so an exception from one skips the rest; the
        // presenter is destroyed either way.
        try {
            typePopup?.dismiss()
            coinPairPopup?.dismiss()
            filterDialog?.dismissPopup()
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPresenter.destroy()
        super.onDestroy()
    }

    override fun showMergeOrders(list: ArrayList<MergeOrder>?, entrustType: String) {
        // The footer is visible only for a non-empty list. For a null or empty list it stays
        // invisible, and the adapter still receives the list with entrustType.
        if (list != null && list.size > 0) {
            foot_view.visibility = View.VISIBLE
        } else {
            foot_view.visibility = View.INVISIBLE
        }
        listPresenter?.setData(list, entrustType)
    }

    /**
     * Shows the given text on the entrust tab.
     */
    override fun showError(resId: String) {
        tv_entrust.text = resId
    }

    override fun finishActivity() {
        activity.finish()
    }

    override fun showMergeOrderDetail(order: MergeOrder) {
        // systemType 1 opens the spot buy page and 2 the leverage page, each for the order's
        // symbol; other types or a null symbol do nothing.
        when (order.systemType) {
            1 -> {
                order.symbol?.apply {
                    UrlRouter.openUrl(activity, "main/spot/buy", "symbol" to this)
                }
            }
            2 -> {
                order.symbol?.apply {
                    UrlRouter.openUrl(activity, "main/spot/leverage", "symbol" to this)
                }
            }
        }
    }
}
