/*
 * Shows one trading pair's margin balance in a header above a list of its borrow records, and
 * sends the borrow, transfer and repay buttons and each record row to other screens. initData sets
 * up the list and header once. Each onResume then sends two independent requests: the balance for
 * instrumentId fills the header, and the borrow history for productId fills the adapter and
 * toggles the empty view. Subscriptions tied to this activity are released in onDestroy.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.caltezo.biz.bean.LeverageResp
import com.caltezo.biz.bean.spot.BorrowHistoryReq
import com.caltezo.biz.bean.spot.BorrowHistoryResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.LeverageHistoryAdapter
import com.caltezo.okex.ui.mine.asset.view.LeverageAssetView
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class LeverageAssetsActivity : BaseActivity(), Trackable {
    private val mrvLeverageAssets: MaoRecyclerView by bindView(R.id.mrv_leverage_assets)
    private val btnBorrow: Button by bindView(R.id.btn_borrow)
    private val btnTransfer: Button by bindView(R.id.btn_transfer)
    private val rlEmpty: RelativeLayout by bindView(R.id.rl_search_empty)
    private val headerView: LeverageAssetView by lazy { LeverageAssetView(this) }
    private var adapter: LeverageHistoryAdapter? = null
    private val btnRepay: Button by bindView(R.id.btn_repay)

    override fun getLayoutId(): Int = R.layout.activity_leverage_assets

    /**
     * Sent in the borrow-history request and passed to the borrow, transfer and repay routes; it
     * stays 0 unless assigned from outside.
     */
    @JvmField
    var productId: Int = 0
    /**
     * Used to query the balance, and its text before the first underscore is the header currency,
     * e.g. "BTC_USDT" gives "BTC".
     */
    @JvmField
    var instrumentId: String = ""

    override fun initData() {
        mrvLeverageAssets?.layoutManager = LinearLayoutManager(this)
        mrvLeverageAssets.addHeaderView(headerView)
        // A row click opens the loan screen for that row's own productId with margin_type 1, the
        // same extras the repay button sends.
        adapter = LeverageHistoryAdapter(this) {
            ORouter.create(this).put("product_id", it.productId).put("margin_type", 1).nav("leverage_loan")
        }
        mrvLeverageAssets.adapter = adapter
        try {
            // split always returns at least one element, so an empty instrumentId passes "" to the
            // header rather than failing on the index.
            headerView.setCurrency(instrumentId.split("_")[0])
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initClickListeners()
    }

    private fun initClickListeners() {
        btnBorrow.setOnClickListener {
            ORouter.create(this).put("product_id", productId).nav("leverage_loan")
        }
        btnTransfer.setOnClickListener {
            // The transfer route uses its own extra keys ("asset_transfer_type",
            // "asset_product_id"), not the "product_id" key the loan routes use.
            ORouter.create(this).put("asset_transfer_type", 5).put("asset_product_id", productId).nav("assets_transfer")
        }
        btnRepay.setOnClickListener {
            // Repay opens the same route as borrow and differs only by adding margin_type 1.
            ORouter.create(this).put("product_id", productId).put("margin_type", 1).nav("leverage_loan")
        }
    }

    /**
     * 单币币币杠杆余额
     */
    private fun loadBalance() {
        // Only the first entry of the returned list reaches the header; a null or empty list or a
        // nonzero code leaves the header as it was.
        ServiceManager.getService(ApiService::class.java)
            .loadSingleBalance(instrumentId)
            .subscribe(object : HttpCallback<BaseResp<ArrayList<LeverageResp>>>(this) {
                override fun onResponse(resp: BaseResp<ArrayList<LeverageResp>>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        resp.data?.firstOrNull()?.let { headerView.setData(it) }
                    }
                    return false
                }

                override fun onFail(e: HttpException?): Boolean {
                    return false
                }
            })
    }

    private fun loadBorrowHistory() {
        val req = BorrowHistoryReq()
        req.productId = productId
        // Only the first page of 20 records with status 0 is requested; no later pages are fetched
        // here.
        req.page = 1
        req.perPage = 20
        req.status = 0
        ServiceManager.getService(ApiService::class.java)
            .loadBorrowHistory(req)
            .subscribe(object : HttpCallback<BaseResp<BorrowHistoryResp>>(this) {
                override fun onResponse(resp: BaseResp<BorrowHistoryResp>): Boolean {
                    if (resp.code == 0) {
                        val orderList = resp.data?.orderList
                        // A null list changes nothing, while an empty list clears the adapter and
                        // shows the empty view.
                        if (orderList != null) {
                            if (orderList.size == 0) {
                                rlEmpty.visibility = View.VISIBLE
                                adapter?.setDatas(arrayListOf())
                            } else {
                                rlEmpty.visibility = View.GONE
                                adapter?.setDatas(orderList)
                            }
                        }
                    }
                    return false
                }

                override fun onFail(e: HttpException?): Boolean {
                    return false
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so changes made on the loan or transfer screens show
        // up on return.
        loadBalance()
        loadBorrowHistory()
    }

    override fun onDestroy() {
        // The same activity object is passed to each HttpCallback, so this releases the
        // subscriptions tied to it before the activity is torn down.
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
