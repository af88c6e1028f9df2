/*
 * Shows one symbol's delivery history in a list with refresh and load-more, driven by
 * DeliveryHistoryPresenter. newInstance stores the symbol in the arguments, and initViews reads it
 * back and hands it to the presenter before wiring the adapter and the refresh and load-more views
 * into the recycler view. Refresh and load-more gestures go to the presenter, which answers
 * through the view methods. showHistory replaces the rows, appendHistory adds to them, and
 * finishRefreshing and setNoMoreData update the list's state.
 */
package com.caltezo.okex.ui.mine.delivery

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerLoadMoreView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.base.BaseMvpFragment

class DeliverHistoryFragment : BaseMvpFragment<DeliveryContract.DeliveryView, DeliveryHistoryPresenter>(), DeliveryContract.DeliveryView {

    companion object {
        /**
         * This is the argument key shared by newInstance and initViews, and both read it through
         * getSymbolKey.
         */
        private var symbolKey: String = "symbol"
        fun getSymbolKey(): String {
            return symbolKey
        }

        fun newInstance(symbol: String): DeliverHistoryFragment {
            val symbolsBundle = Bundle()
            symbolsBundle.putString(DeliverHistoryFragment.getSymbolKey(), symbol)
            val fragment = DeliverHistoryFragment()
            fragment.arguments = symbolsBundle
            return fragment
        }
    }

    private var symbol: String? = null
    private var adapter: DeliverHistoryAdapter? = null
    private lateinit var refreshView: RecyclerRefreshView
    private lateinit var loadMoreView: RecyclerLoadMoreView
    override fun getLayoutId(): Int = R.layout.fg_deliver_history
    val recyclerView: MaoRecyclerView by bindView(R.id.mrv_deliver)

    override fun createPresenter(): DeliveryHistoryPresenter {
        return DeliveryHistoryPresenter()
    }

    override fun initViews(v: View, bun: Bundle?) {
        // This relies on the fragment having been made by newInstance, which is where the symbol
        // argument is put.
        symbol = arguments.getString(DeliverHistoryFragment.getSymbolKey())
        presenter?.setSymbol(symbol)
        adapter = DeliverHistoryAdapter(this@DeliverHistoryFragment.activity as Context)
        refreshView = RecyclerRefreshView(this@DeliverHistoryFragment.activity as Context)
        loadMoreView = RecyclerLoadMoreView(this@DeliverHistoryFragment.activity as Context)
        recyclerView.refreshView = refreshView
        recyclerView.loadMoreView = loadMoreView
        recyclerView.setLayoutManager(LinearLayoutManager(this@DeliverHistoryFragment.activity as Context))
        recyclerView.setAdapter(adapter)
    }

    override fun onDestroy() {
        presenter?.destroy()
        super.onDestroy()
    }

    override fun initListeners() {
        recyclerView.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                presenter!!.refresh()
            }

            override fun onLoadMore() {
                presenter!!.loadMore()
            }
        }
    }

    override fun appendHistory(resp: DeliverHistoryBean.DeliverHistoryResp) {
        // record must be non-null. The adapter builds rows for the new page and then the whole
        // list is redrawn.
        adapter?.appendData(resp.record!!)
        adapter?.notifyDataSetChanged()
    }

    override fun showHistory(resp: DeliverHistoryBean.DeliverHistoryResp) {
        adapter?.setData(resp.record!!)
        adapter?.notifyDataSetChanged()
    }

    override fun finishRefreshing() {
        recyclerView?.finishRefresh()
    }

    override fun setNoMoreData(noMore: Boolean) {
        recyclerView?.setNoMoreData(noMore)
    }

    override fun showError(msg: String) {
        // The toast uses the application context, so it does not depend on the fragment's
        // activity.
        Toast.makeText(OKexApp.appContext, msg, Toast.LENGTH_SHORT).show()
    }

}
