/*
 * Shows a margin borrowing history list, filtered by a pair and by a loan or repayment status that
 * the user picks from drop-down popups. initData sets up the list adapter, builds both option
 * lists and attaches the click listeners. Each pick clears the list, stores the chosen tag in
 * productId or status, and fetches the first page again. onResume also fetches with the current
 * filters, so the first load uses productId -1 and status 0. Both pickers share one popup adapter
 * and the popupWindow field, and both are set up again each time a popup opens.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.caltezo.biz.bean.spot.BorrowHistoryReq
import com.caltezo.biz.bean.spot.BorrowHistoryResp
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.toUpperSlashPath
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.LeverageHistoryAdapter
import com.caltezo.okex.ui.mine.asset.adapter.OrderHistoryComponentAdapter
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager

class LeverageHistoryActivity : BaseActivity(), Trackable {

    private var adapter: LeverageHistoryAdapter? = null
    /**
     * Holds the tag of the chosen status option, 0 or 1. It starts at 0, which matches the first
     * entry whose text initData shows.
     */
    private var status: Int = 0
    private var popupWindow: PopupWindow? = null
    private val mrv_leverage_assets by bindView<MaoRecyclerView>(R.id.mrv_leverage_assets)
    private val ll_top_container by bindView<LinearLayout>(R.id.ll_top_container)
    private val rl_empty by bindView<RelativeLayout>(R.id.rl_search_empty)
    private val tv_coin by bindView<TextView>(R.id.tv_coin)
    private val tv_type by bindView<TextView>(R.id.tv_type)
    private var statusOptions = arrayListOf<OrderHistoryComponentBean>()
    private var coinOptions = arrayListOf<OrderHistoryComponentBean>()
    /**
     * Starts at -1, the same as the tag of the first coin option, so the first request uses that
     * option's filter.
     */
    private var productId = -1
    /**
     * One instance serves both pickers. setCallBack and setItems replace its state on each open,
     * so only the latest popup's callback and list are live.
     */
    private val componentAdapter by lazy { OrderHistoryComponentAdapter(this) }

    override fun getLayoutId(): Int = R.layout.activity_leverage_history

    override fun initData() {
        mrv_leverage_assets?.layoutManager = LinearLayoutManager(this)
        // A tapped history item opens the leverage_loan route with that item's productId and
        // margin_type 1.
        adapter = LeverageHistoryAdapter(this) {
            ORouter.create(this)
                    .put("product_id", it.productId)
                    .put("margin_type", 1)
                    .nav("leverage_loan")
        }
        mrv_leverage_assets.adapter = adapter
        setupClickListeners()
        initStatusOptions()
        loadCoinOptions()
        // Reads index 0, so initStatusOptions must run first, or this throws
        // IndexOutOfBoundsException.
        tv_type.text = statusOptions[0].str
    }

    private fun loadCoinOptions() {
        // tag "-1" stands for all pairs
        coinOptions.add(OrderHistoryComponentBean(getString(R.string.recharge_all_pair), "-1"))
        // Pairs are appended inside the callback, after the "all" entry, so that entry stays at
        // index 0. The !! throws if the callback receives null.
        CoinPairsManager.queryMarginPairs {
            it!!.map { coinOptions.add(OrderHistoryComponentBean(toUpperSlashPath(it.symbol), it.productId.toString())) }
        }
    }

    private fun initStatusOptions() {
        statusOptions.add(OrderHistoryComponentBean(getString(R.string.margin_loaning), "0"))
        statusOptions.add(OrderHistoryComponentBean(getString(R.string.margin_repayment), "1"))
    }

    private fun setupClickListeners() {
        tv_coin.setOnClickListener {
            showPickerPopup(coinOptions) {
                adapter?.clear()
                // Every tag built in this class is a numeric string, from "-1" or
                // productId.toString(), so toInt() succeeds.
                productId = coinOptions[it].tag.toInt()
                tv_coin.text = coinOptions[it].str
                loadHistory()
            }
        }
        tv_type.setOnClickListener {
            showPickerPopup(statusOptions) {
                adapter?.clear()
                // For example, picking the second entry sets status to 1 (repayment) and shows its
                // text.
                status = statusOptions[it].tag.toInt()
                tv_type.text = statusOptions[it].str
                loadHistory()
            }
        }
    }

    private fun loadHistory() {
        val req = BorrowHistoryReq()
        req.productId = productId
        // Only page 1, with up to 20 records, is ever requested, so older records beyond the first
        // 20 are not loaded.
        req.page = 1
        req.perPage = 20
        req.status = status

        ServiceManager.getService(ApiService::class.java)
                .loadBorrowHistory(req)
                .subscribe(object : HttpCallback<BaseResp<BorrowHistoryResp>>(this) {
                    override fun onResponse(resp: BaseResp<BorrowHistoryResp>?): Boolean {
                        if (resp != null
                                && resp.code == 0
                                && resp.data != null
                                && resp.data.orderList != null) {
                            // On an empty list the adapter is cleared and the empty view is shown.
                            // A non-zero code or
                            // missing data changes nothing on screen.
                            if (resp.data.orderList!!.size == 0) {
                                adapter?.clear()
                                rl_empty.visibility = View.VISIBLE
                            } else {
                                rl_empty.visibility = View.GONE
                                adapter?.setDatas(resp.data.orderList!!)
                            }
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                })
    }

    /**
     * Builds a new screen-wide PopupWindow on each call and shows it below ll_top_container,
     * offset down by 1dp. A tap dismisses the popup and then passes the tapped index to callBack.
     */
    fun showPickerPopup(list: ArrayList<OrderHistoryComponentBean>, callBack: (Int) -> Unit) {
        val conentView = LayoutInflater.from(this).inflate(R.layout.view_order_history_pop_bg, null)
        val recyclerView: RecyclerView = conentView.findView(R.id.rcv_list)
        recyclerView.layoutManager = FullyLinearLayoutManager(this)
        recyclerView.adapter = componentAdapter
        componentAdapter.setCallBack {
            popupWindow?.dismiss()
            callBack.invoke(it)
        }
        componentAdapter.setItems(list)
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Display width in pixels, so the popup spans the full screen.
        val width = wm.defaultDisplay.width
        popupWindow = PopupWindow(conentView, width, FrameLayout.LayoutParams.WRAP_CONTENT)
        popupWindow?.animationStyle = android.R.style.Animation_Dialog
        // With focusable and outside-touchable set, a touch outside the popup dismisses it. The
        // white background drawable is set for the same reason.
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow?.elevation = 2f
        }
        popupWindow?.update()
        popupWindow?.showAsDropDown(ll_top_container, 0, 1f.dpToPx(this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the leverage_loan screen refreshes the list with
        // the current filters.
        loadHistory()
    }
}
