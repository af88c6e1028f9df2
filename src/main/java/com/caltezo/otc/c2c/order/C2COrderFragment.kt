/*
 * Lists the orders of one status in a RecyclerView. The status comes from the arguments set by
 * newInstance, with "new" as the default, and is given to both the presenter and the adapter.
 * initViews sets up the list before attaching the presenter. Loading starts only in onLazyLoad and
 * stops, along with the adapter's countdown, in onLazyUnload. Results arrive in onOrdersLoaded,
 * where append tells the adapter to add a page rather than replace the list.
 */
package com.caltezo.otc.c2c.order

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.ui.order.OrderContract
import com.caltezo.otc.c2c.ui.order.OrderPresenter

/**
 * The orders of one status: OrderPresenter loads the pages (polling "new" ones) while the tab is
 * shown, OrderListAdapter shows them; scrolling to the end loads the next page.
 */
class C2COrderFragment : LazyFragment(), OrderContract.OrderView {

    private val list: RecyclerView by bindView(R.id.rv_orders)
    private val status by lazy { arguments?.getString(KEY_STATUS) ?: "new" }
    private val presenter by lazy { OrderPresenter(status) }
    private val adapter by lazy { OrderListAdapter(status) }

    override fun getLayoutId() = R.layout.fg_c2c_order

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loads the next page once scrolling stops and nothing more is left below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) presenter.loadNextPage()
            }
        })
        presenter.attachView(this)
    }

    override fun onLazyLoad() = presenter.startPolling()

    override fun onLazyUnload() {
        presenter.stopPolling()
        adapter.stopCountdown()
    }

    override fun onOrdersLoaded(orders: ArrayList<C2COrder>, append: Boolean) = adapter.updateData(orders, append, list)

    companion object {
        private const val KEY_STATUS = "status"

        fun newInstance(status: String): Fragment = C2COrderFragment().apply {
            arguments = Bundle().apply { putString(KEY_STATUS, status) }
        }
    }
}
