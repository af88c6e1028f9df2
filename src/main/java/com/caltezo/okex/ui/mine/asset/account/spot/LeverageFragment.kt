/*
 * Lists per-pair margin balances below a header showing the account's total value, both as a coin
 * amount and as a fiat estimate. Nothing loads in initViews. Each onLazyLoad sends two independent
 * requests: one fills the adapter, the other fills the header through updateTotalAsset.
 * onLazyUnload releases the fragment's subscriptions, so the next lazy load starts fresh requests.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.LeverageResp
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatPlain
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.adapter.LeverageAdapter
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class LeverageFragment : LazyFragment() {
    override fun getLayoutId(): Int = R.layout.fg_spot_assets

    private val mrvSpotAssets: MaoRecyclerView by bindView(R.id.mrv_spot_assets)
    private val headerView: AssetsHeaderView by lazy { AssetsHeaderView(activity) }
    private val items = arrayListOf<AssetItem>()
    private val filteredItems = arrayListOf<AssetItem>()
    private var adapter: LeverageAdapter? = null

    companion object {
        private const val noZeroSelectKey = "no_zero_select"
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mrvSpotAssets?.layoutManager = LinearLayoutManager(activity)
        headerView?.setMode(4)
        mrvSpotAssets?.addHeaderView(headerView)

        // A row click passes that row's productSymbol as "currency" and its productId to the
        // leverage assets screen.
        adapter = LeverageAdapter(activity) {
            ORouter.create(activity)
                .put("currency", it.productSymbol).put("productId", it.productId)
                .nav("account_leverage_assets")
        }
        mrvSpotAssets?.adapter = adapter
    }

    private fun loadTotalAsset() {
        val req = TotalAssetReq().apply {
            // This uses the same value 5 that loadLeverageBalance passes, so the header total and
            // the list query with one account type.
            target = 5
        }
        ServiceManager.getService(ApiService::class.java)
            .requestTotalAsset(req)
            .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this) {
                override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        updateTotalAsset(resp.data)
                    } else {
                        // On a nonzero code the server message is toasted; a null response shows
                        // nothing.
                        resp?.msg?.showToastText()
                    }
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    return false
                }
            })
    }

    private fun updateTotalAsset(resp: TotalAssetResp?) {
        // This needs data and totalValuation to be non-null, and legalTenderTotalValuation below
        // as well, or the !! operators throw NullPointerException.
        val totalValuation = resp?.totalValuation!!
        val totalAsset = totalValuation.formatFixedZeros(8)
        var legalTotalAsset: String

        // 法币折合
        if (FuturesSettings.getPriceType(activity) == 1) {
            legalTotalAsset = resources.getString(R.string.symbol_cny) +
                    "≈" +
                    (resp?.legalTenderTotalValuation!! * ExchangeRates.getUsdCnyRate()).formatPlain(2)
        } else {
            legalTotalAsset = resources.getString(R.string.symbol_usd) +
                    "≈" +
                    resp?.legalTenderTotalValuation!!.formatPlain(2)
        }

        headerView.updateValues(totalAsset, legalTotalAsset)
    }

    private fun loadLeverageBalance() {
        ServiceManager.getService(ApiService::class.java)
            .loadLeverageBalance(5)
            .subscribe(object : HttpCallback<BaseResp<ArrayList<LeverageResp>>>(this) {
                override fun onResponse(resp: BaseResp<ArrayList<LeverageResp>>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        // The list is replaced only on code 0; a failure or a nonzero code keeps
                        // the rows already shown.
                        adapter?.replaceDatas(resp.data)
                    }
                    return false
                }

                override fun onFail(e: HttpException?): Boolean {
                    return false
                }
            })
    }

    override fun onLazyLoad() {
        // Neither request waits for the other, and each updates only its own part of the screen,
        // whichever finishes first.
        loadLeverageBalance()
        loadTotalAsset()
    }

    override fun onLazyUnload() {
        SubHelper.unsubscribe(this)
    }
}
