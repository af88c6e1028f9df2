/*
 * Shows swap account equity as one list row per coin, under a header that holds the total swap
 * valuation. A lazy load sends two independent requests. The equity response rebuilds the shared
 * assetsItems list and binds it to a new adapter. The total-asset response writes its values into
 * the header. Tapping a row reads the AssetItem from the view's tag and opens the wallet operation
 * dialog once the futures coin list has loaded.
 */
package com.caltezo.okex.ui.mine.asset.account.futures

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.SwapAccountEquityBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.multiply3
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.mine.asset.adapter.AssetAdapter2
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView2

/**
 * Swap account equity per coin, with the total valuation shown in the header.
 */
class SwapFuturesAccountEquityFragment : LazyFragment() {
    /**
     * Built on first access, which happens in initViews, so it uses the activity attached at that
     * point.
     */
    private val mHeaderView: AssetsHeaderView2 by lazy { AssetsHeaderView2(activity) }
    private var recyclerView: MaoRecyclerView? = null
    /**
     * Shared row list: each equity response clears and refills it, and the adapter reads it
     * directly.
     */
    private val assetsItems = ArrayList<AssetItem>()
    private val layoutId = R.layout.fg_futures_assets

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findView<MaoRecyclerView>(R.id.mrv_futures_assets)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        mHeaderView.setMode(9)
        // The header is added once, here, so later adapter rebuilds keep it above the rows.
        recyclerView?.addHeaderView(mHeaderView)
    }

    private fun loadAccountEquity() {
        ServiceManager.getService(SwapApiService::class.java)
                .accountEquity
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SwapAccountEquityBean>>>(activity) {
                    override fun onResponse(resp: BaseResp<ArrayList<SwapAccountEquityBean>>?): Boolean {
                        // Only a successful response with valid data re-renders, so a failed or
                        // empty reply leaves the previous rows on screen.
                        if (resp != null && resp.isSucceedAndDataValid) {
                            renderAccountEquity(resp.data)
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })

    }

    /**
     * Maps each bean to one AssetItem, placing bean fields into AssetItem slots whose names differ
     * from the source, for example openMarginHold into marginRate and the contract into extraText,
     * which showOperationDialog later reads.
     */
    private fun renderAccountEquity(data: ArrayList<SwapAccountEquityBean>) {
        assetsItems.clear()

        for (item in data) {
            val assetsItem = AssetItem()
            assetsItem.coinName = item.coinName

            assetsItem.availableValue = item.availableMargin
            assetsItem.marginRate = item.openMarginHold
            assetsItem.extraText = item.contract

            // Margin mode 1 gives account type 3 plus the two ratio strings. Every other mode
            // gives type 2 and leaves both ratios unset.
            if (item.marginMode == 1) {
                assetsItem.accountType = 3
                // An empty string shows the no-ratio text. A null value falls back to "0" and is
                // still scaled by 100 and given a "%" suffix.
                assetsItem.maintenanceRate = if (item.marginRate?.isEmpty() == true) getString(R.string.margin_ratio_none) else "${(item.marginRate ?: "0").multiply3(100.0).toDouble()}%"
                assetsItem.extraValue = if (item.positionMarginRate?.isEmpty() == true) getString(R.string.margin_ratio_none) else "${(item.positionMarginRate ?: "0").multiply3(100.0).toDouble()}%"
                assetsItem.frozenValue = item.posMargin
            } else {
                assetsItem.accountType = 2
                assetsItem.frozenValue = item.posMargin
            }

            assetsItem.isSwapItem = true
            assetsItem.currency = assetsItem.coinName
            // Looks the coin up by upper-cased name. An unknown coin or missing id leaves
            // currencyId at 0.
            val coinId = CoinSelectManager.bySymbol[assetsItem.currency.uppercase()]?.id
            assetsItem.currencyId = coinId?.toLong() ?: 0

            // Joins the account rights with the coin name, so "1.5" and "BTC" become "1.5BTC".
            assetsItem.profitValue = "${item.accountRights}${assetsItem.coinName}"
            assetsItem.unprofitValue = item.profitReal
            assetsItem.usedMargin = item.profitUnreal
            assetsItems.add(assetsItem)
        }

        // A new adapter is built on every response rather than the existing one being updated.
        setupAdapter()
    }

    private fun loadTotalAssets() {
        val req = TotalAssetReq()
        req.target = TotalAssetReq.SWAP

        ServiceManager.getService(ApiService::class.java)
                .requestTotalAsset(req)
                .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this, req.target.toString()) {
                    override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                        // Success here means only code 0. Any other code toasts the server
                        // message, and a null response does nothing.
                        if (resp != null && resp.code == 0) {
                            renderTotalAssets(resp.data)
                        } else {
                            resp?.msg?.showToastText()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Needs data with non-null totalValuation and legalTenderTotalValuation, because the !!
     * assertions throw otherwise.
     */
    private fun renderTotalAssets(data: TotalAssetResp?) {
        // 总资产
        val bigValue = data?.totalValuation!!.formatFixedZeros(8)

        // 折合
        val smallValue: String
        // Price type 1 multiplies the legal-tender valuation by the USD/CNY rate, so 100 at a rate
        // of 7 gives 700 before formatting. Any other type shows the valuation unconverted, behind
        // the USD symbol.
        if (FuturesSettings.getPriceType(activity) == 1) {
            val value = (data?.legalTenderTotalValuation!! * ExchangeRates.getUsdCnyRate())
            smallValue = resources.getString(R.string.symbol_cny) + "≈" + value.formatGroupedWithMode(2)

        } else {
            smallValue = resources.getString(R.string.symbol_usd) + "≈" + data?.legalTenderTotalValuation!!.formatGroupedWithMode(2)
        }
        // The header receives the total formatted with 8 fixed decimals, together with the
        // approximate fiat line.
        mHeaderView.updateAssetValues(bigValue, smallValue)
    }

    // The adapter holds its row listener weakly, so the fragment keeps it: a new listener that only the adapter held
    // could be collected before the rows were bound, which then took no taps.
    private val rowClick = View.OnClickListener { v ->
        val assetsItem = v.getTag()
        // Views whose tag is missing or is not an AssetItem are ignored.
        if (assetsItem != null && assetsItem is AssetItem) {
            showOperationDialog(assetsItem)
        }
    }

    private fun setupAdapter() {
        val adapter = AssetAdapter2(activity, assetsItems, ArrayList(), false, rowClick)

        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun showOperationDialog(assetsItem: AssetItem) {
        // Items without a currency or currencyId open no dialog.
        if (assetsItem.currency == null || assetsItem.currencyId == null) {
            return
        }

        // The dialog waits for the coin list callback, so canTrade is computed only once the list
        // has loaded. canTrade is true when SwapViewConfig has a contract item for extraText. The
        // row's own item is changed here, so it keeps version 5 and canTrade afterwards.
        FuturesCoinManager.loadCoinList {
            val fragment = WalletOperationDFragment.newInstance()
            assetsItem.version = 5
            assetsItem.canTrade = SwapViewConfig.getInstance().getContractItem(assetsItem.extraText) != null
            fragment.setAssetsItem(assetsItem)
            fragment.showDialog(childFragmentManager)
        }
    }


    /**
     * Both requests start together with no ordering between them, so the list and the header may
     * update in either order.
     */
    override fun onLazyLoad() {
        loadAccountEquity()
        loadTotalAssets()
    }

    /**
     * Nothing is released on unload: the rows and the header keep their last values.
     */
    override fun onLazyUnload() {
    }
}
