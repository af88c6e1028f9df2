/*
 * Shows the user's C2C trade orders in a list, with a switch that turns order accepting on or off,
 * and hands both to a TradeOrderContract presenter. initViews creates TradePresenterImpl2,
 * attaches this view, turns switch taps into switchAccepting calls and builds the list adapter,
 * whose cancel callback goes to presenter.cancelOrder. The presenter reports back through
 * showAccepting and showOrders. onLazyLoad reloads only for a logged-in user, and onLazyUnload
 * detaches the view.
 */
package com.caltezo.otc.c2c.ui.trade.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.trade.C2COrderListAdapter
import com.caltezo.otc.c2c.ui.trade.TradeOrderContract
import com.caltezo.otc.c2c.ui.trade.TradePresenterImpl2
import com.caltezo.rxutils.RxBus
import java.util.concurrent.TimeUnit

class C2CTradeOrderFragment : LazyFragment(), TradeOrderContract.TradeOrderView {
    override fun getLayoutId(): Int = R.layout.fg_c2c_trade_order

    /**
     * Stays null until initViews runs, and every call uses ?., so calls made earlier are silently
     * skipped.
     */
    var presenter: TradeOrderContract.TradeOrderPresenter? = null
        private set

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        presenter = TradePresenterImpl2()
        presenter?.attachView(this)

        // throttleFirst passes the first tap and drops any more for 2 seconds, so quick toggling
        // sends at most one switchAccepting per window, with the checked state read at that tap.
        RxView.clicks(switchTotal).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            presenter?.switchAccepting(switchTotal.isChecked)
        }

        // The adapter starts with an empty list that showOrders fills, and the adapter reports
        // cancel requests through this::cancelOrder.
        adapter = C2COrderListAdapter(activity, arrayListOf(), this::cancelOrder)
        rv_order.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_order.adapter = adapter
    }

    val rv_order: MaoRecyclerView by bindView(R.id.rv_order)
    val switchTitle: TextView by bindView(R.id.tv_switch_all_title)
    val switchTotal: UntouchableSwitchCompat by bindView(R.id.sc_switch_all)

    private var adapter: C2COrderListAdapter? = null

    private fun cancelOrder(detail: C2CTradeOrderDetail) {
        presenter?.cancelOrder(detail)
    }

    /**
     * Sets the title to the stop-all text when accepting and the start-all text otherwise, and
     * checks the switch to match. The switch therefore shows the state the presenter reports, not
     * only the user's tap.
     */
    override fun showAccepting(accepting: Boolean) {
        switchTitle.text = if (accepting) getString(R.string.c2c_order_stop_all) else getString(R.string.c2c_order_start_all)
        switchTotal.isChecked = accepting
    }

    override fun showOrders(orders: ArrayList<C2CTradeOrderDetail>?) {
        //  基础币种相同的订单排在其他币种前面
        adapter?.datas?.clear()
        if (!orders.isNullOrEmpty()) {
            // Both filter passes keep the original relative order. With digitalBaseCurrency X,
            // [a:Y, b:X, c:Y, d:X] becomes [b, d, a, c]. The cast works because Kotlin's filter
            // builds an ArrayList.
            val result = orders.filter {
                it.baseCurrency == C2CTradeConfig.digitalBaseCurrency
            } as ArrayList

            val other = orders.filter {
                it.baseCurrency != C2CTradeConfig.digitalBaseCurrency
            } as ArrayList

            result.addAll(other)
            adapter?.datas?.addAll(result)
        }
        // This runs even when nothing was added, so old rows also disappear from the screen.
        adapter?.notifyDataSetChanged()
    }

    override fun onLazyLoad() {
        // A logged-out user gets no reload. Instead "event_c2c_change_to_buy" is posted on RxBus.
        if (AccountManager.getInstance().isLoggedIn) {
            presenter?.reload()
        } else {
            RxBus.post("event_c2c_change_to_buy")
        }
    }

    override fun onLazyUnload() {
        presenter?.detachView()
    }

    companion object {
        fun createInstance(): C2CTradeOrderFragment = C2CTradeOrderFragment()
    }
}
