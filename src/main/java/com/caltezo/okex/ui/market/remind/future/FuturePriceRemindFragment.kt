/*
 * Hosts the futures price-alert list. It puts a PriceRemindAdapter into a RecyclerView and sends
 * each adapter event to the presenter or to a toast: limit edits, switch taps and messages. It
 * applies each new item list from the presenter by diffing it against the adapter's current list.
 * initViews must run before initListeners and showFutureItems, because both use the adapter that
 * initViews creates.
 */
package com.caltezo.okex.ui.market.remind.future

import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment

class FuturePriceRemindFragment : BaseMvpFragment<FuturePriceRemindContract.FuturePriceRemindView, FuturePriceRemindPresenter>(), FuturePriceRemindContract.FuturePriceRemindView {

    companion object {
        fun newInstance(): FuturePriceRemindFragment {
            return FuturePriceRemindFragment()
        }
    }

    val mRecycler by bindView<RecyclerView>(R.id.mrv_recycler)

    /**
     * This stays null until initViews runs, and the !! on getItems in showFutureItems needs it to
     * be set by then.
     */
    private var adapter: PriceRemindAdapter? = null
    override fun createPresenter(): FuturePriceRemindPresenter {
        return FuturePriceRemindPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_future_price_remind
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        adapter = PriceRemindAdapter(activity)
        mRecycler.layoutManager = LinearLayoutManager(activity)
        mRecycler.adapter = adapter
    }

    override fun initListeners() {
        adapter?.setOnPriceRemindClickListener(object : PriceRemindAdapter.OnPriceRemindClickListener {
            override fun onMessage(content: String) {
                showToast(content)
            }

            override fun onUpperLimitChanged(pricePrecision: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem) {
                presenter.setUpperAlert(pricePrecision, upperPriceLimit, data)
            }

            override fun onLowerLimitChanged(pricePrecision: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem) {
                presenter.setLowerAlert(pricePrecision, lowerPriceLimit, data)
            }

            override fun onSwitchClick(checked: Boolean, data: PriceRemindBean.FutureItem) {
                presenter.setAlertEnabled(checked, data)
            }
        })
    }

    fun showToast(content: String) {
        content.showToastText()
    }

    override fun showFutureItems(datas: ArrayList<PriceRemindBean.FutureItem>) {
        val adapter = adapter
        // The diff must be taken against the old list before setItems replaces it. With this
        // callback, each item that keeps its tag is reported as changed with a payload, so only
        // its ticker text is rebound.
        val callback = PriceRemindDiffCallback(adapter?.getItems()!!, datas)
        // true turns on move detection, so an item whose tag changes position is moved instead of
        // being removed and inserted again.
        val result = DiffUtil.calculateDiff(callback, true)
        adapter?.setItems(datas)
        result.dispatchUpdatesTo(adapter)
    }
}
