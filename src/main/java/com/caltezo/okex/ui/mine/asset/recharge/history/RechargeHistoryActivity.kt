/*
 * Shows the recharge or withdrawal history list, chosen by rechargeType. initData creates
 * LegalRechargeHistoryPresenter, attaches this view, then sets the title and the list. onStart
 * asks the presenter to reload, pull-to-refresh calls loadHistory, and the presenter answers
 * through showHistory and stopRefresh. historyList is the list the adapter reads, so showHistory
 * changes it in place. Tapping a row routes to the order confirm screen with that row's data.
 */
package com.caltezo.okex.ui.mine.asset.recharge.history

import android.support.v7.widget.LinearLayoutManager
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.recharge.order.RechargeOrdersConfirmActivity
import com.caltezo.orouter.ORouter

class RechargeHistoryActivity : BaseActivity(), RechargeHistoryContract.View2 {

    companion object

    /**
     * Read in initData, setupTitle and when the adapter is first built, so a change after those
     * points reaches neither the presenter nor the adapter.
     */
    @JvmField
    var rechargeType: Int = 0

    override fun getLayoutId() = R.layout.activity_recharge_history

    private val recyclerView by bindView<MaoRecyclerView>(R.id.recharge_history_list)
    private val appBar by bindView<AppBarView>(R.id.recharge_history_app_bar)
    private lateinit var refreshView: RecyclerRefreshView
    private var presenter: RechargeHistoryContract.Presenter? = null
    val historyList = ArrayList<BaseLegalHistoryData>()
    /**
     * Built on first access in setupRecyclerView, capturing rechargeType and the historyList
     * reference at that moment.
     */
    val adapter by lazy {
        RechargeHistoryAdapter(this, historyList, rechargeType) { data ->
            var status = 0
            when (rechargeType) {
                0 -> status = RechargeOrdersConfirmActivity.RECHARGE_ORDER_DETAIL
                1 -> status = RechargeOrdersConfirmActivity.WITHDRAW_ORDER_DETAIL
            }
            // Passes status and the tapped row to the "recharge_withdrawal_orders_confirm" route.
            ORouter.create(this)
                    .put("status", status)
                    .putObject("order_detail_data", data)
                    .nav("recharge_withdrawal_orders_confirm")
        }
    }

    override fun initData() {
        presenter = LegalRechargeHistoryPresenter(rechargeType)
        presenter?.attachView(this)
        setupTitle()
        setupRecyclerView()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible, so the list is requested again on every
        // return.
        presenter?.reload()
    }

    override fun onStop() {
        super.onStop()
        // Detaches on every stop; the presenter object itself is released only in onDestroy.
        presenter?.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
    }

    private fun setupTitle() {
        when (rechargeType) {
            1 -> appBar.setTitle(getString(R.string.withdrawal_his))
            else -> appBar.setTitle(getString(R.string.recharge_his_title))
        }
    }

    private fun setupRecyclerView() {
        refreshView = RecyclerRefreshView(this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.refreshView = refreshView
        recyclerView.adapter = adapter
        // onLoadMore is empty, so reaching the end of the list requests nothing more.
        recyclerView.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                presenter?.loadHistory()
            }

            override fun onLoadMore() {
            }
        }
    }

    /**
     * Replaces rather than appends, so the list always equals what the presenter last passed. It
     * works in place because the adapter holds this same list object.
     */
    override fun showHistory(list: List<BaseLegalHistoryData>) {
        historyList.clear()
        historyList.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun stopRefresh() {
        recyclerView.finishRefresh()
    }

}
