/*
 * Lists coin pair price reminders, with data pushed in by the presenter through showCoinPairs.
 * Each new list is diffed against the adapter's current items, so only changed rows update. Row
 * edits (limits and switch) go back to the presenter's save methods, and messages become toasts.
 * initListeners uses adapter?., so it sets no listener unless initViews has already created the
 * adapter.
 */
package com.caltezo.okex.ui.market.remind.coinpair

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

/**
 * 币币价格提醒
 */
class CoinPairPriceRemindFragment : BaseMvpFragment<CoinPairContract.CoinPairView, CoinPairPresenterImpl>(), CoinPairContract.CoinPairView {


    companion object {
        fun newInstance(): CoinPairPriceRemindFragment = CoinPairPriceRemindFragment()
    }

    private var adapter: CoinPairAdapter? = null
    val mRecycler: RecyclerView by bindView(R.id.mrv_recycler)

    override fun createPresenter(): CoinPairPresenterImpl = CoinPairPresenterImpl()

    override fun getLayoutId(): Int = R.layout.fg_coinpair_price_remind

    override fun initViews(view: View, bundle: Bundle?) {
        adapter = CoinPairAdapter(activity)
        mRecycler.layoutManager = LinearLayoutManager(activity)
        mRecycler.adapter = adapter
    }

    override fun initListeners() {
        adapter?.listener = (object : CoinPairAdapter.OnPriceRemindClickListener {

            // The presenter is cast as nullable, so when it is absent the save is skipped
            // silently.
            override fun onLowerLimitChanged(lowerPriceLimit: String, data: PriceRemindBean.CoinPairItem) {
                (presenter as CoinPairPresenterImpl?)?.saveLowerLimit(lowerPriceLimit, data)
            }

            // Adapter messages reuse the toast path of showError.
            override fun onMessage(content: String) {
                showError(content)
            }

            override fun onUpperLimitChanged(upperPriceLimit: String, data: PriceRemindBean.CoinPairItem) {
                (presenter as CoinPairPresenterImpl?)?.saveUpperLimit(upperPriceLimit, data)
            }

            override fun onSwitchChanged(checked: Boolean, data: PriceRemindBean.CoinPairItem) {
                (presenter as CoinPairPresenterImpl?)?.saveSwitchState(checked, data)
            }
        })
    }

    /**
     * Items are replaced before dispatchUpdatesTo, so rebinds triggered by the diff read the new
     * list. The diff runs with move detection on.
     */
    override fun showCoinPairs(datas: ArrayList<PriceRemindBean.CoinPairItem>) {
        val adapter = adapter
        // Throws if the adapter is not created yet or has no items list.
        val oldList = adapter?.items!!
        val result = DiffUtil.calculateDiff(PriceRemindDiffCallback(oldList, datas), true)
        adapter?.items = datas
        result.dispatchUpdatesTo(adapter)
    }

    override fun showError(message: String?) {
        message?.showToastText()
    }

}
