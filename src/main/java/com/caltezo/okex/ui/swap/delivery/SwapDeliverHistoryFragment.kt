/*
 * One page of the delivery history screen, showing records for a single contract through
 * DeliveryHistoryPresenter in an MVP pairing. initViews reads the contract from the arguments and
 * gives it to the presenter as its symbol. It then attaches the adapter and the refresh and
 * load-more views to the recycler. initListeners sends pull-to-refresh and load-more events to the
 * presenter. The presenter answers with showData or appendData, finishRefresh, setLoadMoreEnabled
 * and showError. Incoming SwapFundingSettleBean items are converted into adapter records, each
 * stamped with this fragment's contract.
 */
package com.caltezo.okex.ui.swap.delivery

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.biz.util.DateParser
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerLoadMoreView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.base.BaseMvpFragment
import com.caltezo.okex.swap.manager.FuturesCoinManager

class SwapDeliverHistoryFragment : BaseMvpFragment<DeliveryContract.DeliveryView, DeliveryHistoryPresenter>(), DeliveryContract.DeliveryView {

    companion object {
        var CONTRACT_KEY = "contract"
            private set

        /**
         * The contract is stored in the arguments Bundle, which Android restores when it recreates
         * the fragment.
         */
        fun newInstance(
            contract: String
        ): SwapDeliverHistoryFragment {
            val args = Bundle()
            args.putString(CONTRACT_KEY, contract)
            val fragment = SwapDeliverHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    private val layoutId = R.layout.fg_deliver_history

    val recyclerView: MaoRecyclerView by bindView(R.id.mrv_deliver)
    private var contract: String? = null // 合约

    private var deliveryAdapter: DeliveryHistoryAdapter? = null
    private var refreshView: RecyclerRefreshView? = null
    private var loadMoreView: RecyclerLoadMoreView? = null

    override fun createPresenter() = DeliveryHistoryPresenter()


    override fun initViews(view: View, savedInstanceState: Bundle?) {

        // This expects the fragment to be built through newInstance, so that the arguments exist
        // and hold the key.
        contract = arguments.getString(CONTRACT_KEY)

        // The presenter needs the symbol before any refresh or load-more event reaches it.
        presenter.symbol = contract

        deliveryAdapter = DeliveryHistoryAdapter(activity)
        refreshView = RecyclerRefreshView(activity)
        loadMoreView = RecyclerLoadMoreView(activity)

        recyclerView.refreshView = refreshView
        recyclerView.loadMoreView = loadMoreView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = deliveryAdapter
    }

    override fun onDestroy() {
        // The presenter is torn down before the base class finishes destroying the fragment.
        presenter?.destroy()
        super.onDestroy()
    }

    override fun initListeners() {
        recyclerView.recyclerListener = (object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                presenter.refresh()
            }

            override fun onLoadMore() {
                presenter.loadMore()
            }
        })
    }

    override fun appendData(resp: SwapFundingSettleResponse) {
        deliveryAdapter?.addRecords(convertToRecords(resp.fundSettle))
        deliveryAdapter?.notifyDataSetChanged()
    }

    override fun showData(resp: SwapFundingSettleResponse) {
        deliveryAdapter?.setRecords(convertToRecords(resp.fundSettle))
        deliveryAdapter?.notifyDataSetChanged()
    }

    /**
     * A null list gives an empty result, so showData then clears the adapter while appendData adds
     * nothing.
     */
    private fun convertToRecords(list: ArrayList<SwapFundingSettleBean>?): ArrayList<DeliverHistoryBean.Record> {
        val result: ArrayList<DeliverHistoryBean.Record>
        if (list == null) {
            result = ArrayList()
        } else {
            result = ArrayList()
            for (i in 0 until list.size) {
                val record = DeliverHistoryBean.Record()
                record.deliveryCount = list[i].count.toInt()
                record.deliveryDate = DateParser.parseTimestamp(list[i].settleTime)
                record.deliveryLoss = list[i].apportionRate.toDouble()
                record.deliveryPrice = list[i].price.toDouble()
                record.lossSharing = list[i].lossSharing.toDouble()
                record.riskSharing = list[i].riskSharing.toDouble()
                record.fundingRate = list[i].fundingRate
                record.realFundingRate = list[i].realFundingRate

                // A null contract becomes "", which is used for both the coin symbol lookup and
                // the record's contract.
                val safeContract = contract ?: ""
                record.symbol = FuturesCoinManager.getCoinSymbol(safeContract)
                record.contract = safeContract

                result.add(record)
            }
        }

        return result
    }

    override fun finishRefresh() {
        recyclerView?.finishRefresh()
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        // The flag is inverted: disabling load-more marks the list as having no more data.
        recyclerView?.setNoMoreData(!enabled)
    }

    override fun showError(message: String) {
        // The toast uses the application context rather than the fragment's activity.
        Toast.makeText(OKexApp.mApplication, message, Toast.LENGTH_SHORT).show()
    }
}
