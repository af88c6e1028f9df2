/*
 * Shows the spot wallet's balance for each currency in a recycler list, under a header with the
 * total valuation and a switch that hides near-zero rows. On lazy load, tickers are fetched first,
 * and the balance request starts from the ticker response, so prices are stored before rows get a
 * BTC value. The total-asset request runs alongside them. The hide-zero choice is saved in SPUtils
 * and passed to each new adapter. Tapping a row opens an operations dialog once the online pairs
 * have been queried.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetAdapter
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.otc.b2c.bean.SpotCurrencyBalanceResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 钱包
 * */
class SpotAssetsFragment : LazyFragment() {

    private val mrvAssets by bindView<MaoRecyclerView>(R.id.mrv_spot_assets)
    /**
     * Created lazily, on first use in initViews, because it needs the attached activity as its
     * Context.
     */
    private val headerView by lazy { AssetsHeaderView(activity as Context) }
    private val assetsItems: ArrayList<AssetItem> = ArrayList()
    private var adapter: AssetAdapter? = null
    /**
     * Stays null until a ticker response succeeds. While it is null, getPriceInBtc returns 0 for
     * every currency except BTC.
     */
    private var tickers: TickerBean.Resp? = null

    companion object {
        /**
         * SPUtils key under which the hide-zero-rows choice is saved.
         */
        private var zeroFilterKey = "no_zero_select"
        val zeroFilterTag: String
            get() = zeroFilterKey


    }

    override fun getLayoutId(): Int = R.layout.fg_spot_assets

    override fun initViews(view: View, bundle: Bundle?) {
        mrvAssets?.layoutManager = LinearLayoutManager(activity)

        headerView.setMode(0)
        mrvAssets?.addHeaderView(headerView)

        // The header starts with the saved choice, and its listener passes the new selection state
        // to updateZeroFilter.
        headerView.setSelect(getZeroFilter())
        headerView.setOnClickListener {
            updateZeroFilter(it)
        }
    }

    private fun requestTotalAsset() {

        val req = TotalAssetReq().apply { target = 1 }

        ServiceManager.getService(ApiService::class.java)
                .requestTotalAsset(req)
                .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this) {

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                        // Any non-zero code shows the server message as a toast instead of
                        // updating the header.
                        if (resp != null && resp.code == 0) {
                            showTotalAsset(resp.data)
                        } else {
                            resp?.msg!!.showToastText()
                        }
                        return false
                    }
                })
    }


    /**
     * 显示总资产信息
     */

    private fun showTotalAsset(resp: TotalAssetResp?) {
        // The coin total is shown with 8 fixed decimals.
        val totalValuation = resp?.totalValuation!!.formatFixedZeros(8)
        // Price type 1 multiplies the legal-tender total by the USD/CNY rate and shows the CNY
        // symbol. Any other type shows the USD value as it is. For example, 100 at a rate of 7.0
        // becomes 700, formatted with mode 2.
        val legalTenderTotalValuation: String = when (FuturesSettings.getPriceType(activity as Context)) {
            1 -> {
                val totalValuation = resp?.legalTenderTotalValuation!! * ExchangeRates.getUsdCnyRate()
                resources.getString(R.string.symbol_cny) + "≈" + totalValuation.formatGroupedWithMode(2)
            }
            else -> {
                resources.getString(R.string.symbol_usd) + "≈" + resp?.legalTenderTotalValuation!!.formatGroupedWithMode(2)
            }
        }
        headerView.updateValues(totalValuation, legalTenderTotalValuation)
    }

    private fun updateZeroFilter(selected: Boolean) {
        // Before the balances arrive, adapter is null and only the saved preference changes.
        // bindBalances reads that preference when it builds the adapter.
        adapter?.setFilterEnabled(selected)
        saveZeroFilter(selected)
    }

    /**
     * 加载钱包资产
     */
    private fun loadSpotBalance() {

        ServiceManager.getService(C2CApiService::class.java)
                .loadSpotCurrencyBalance(1)
                .subscribe(object : HttpCallback<BaseResp<SpotCurrencyBalanceResp>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        R.string.request_fail.showToastRes()
                        return false
                    }

                    override fun onResponse(resp: BaseResp<SpotCurrencyBalanceResp>): Boolean {
                        if (resp.code == 0) {
                            bindBalances(resp.data)
                        } else {
                            resp.msg.showToastText()
                        }
                        return false

                    }
                })
    }

    /**
     * 绑定资产数据
     */
    private fun bindBalances(resp: SpotCurrencyBalanceResp) {
        // Clearing first makes each reload replace the rows instead of appending to them.
        assetsItems.clear()
        for (bean in resp.balance!!) {
            val assetItem = AssetItem().apply {
                this.coinName = bean.currency
                this.extraName = bean.currency
                // Reused fields: btcValuation carries the numeric
                // balance, and usdValuation the numeric hold.
                this.currencyId = bean.currencyId
                this.canTransfer = bean.canTransfer
                // A row gets account type 1 if either its balance or its hold is non-zero.
                // Otherwise it gets type 4.
                when {
                    bean.balance!!.toDouble() != 0.0 -> this.accountType = 1
                    bean.hold!!.toDouble() != 0.0 -> this.accountType = 1
                    else -> this.accountType = 4
                }
                this.totalAmount = bean.balance!!.formatFixedZeros(8)
                this.btcValuation = bean.balance!!.toDouble()
                this.availableAmount = bean.hold!!.formatFixedZeros(8)
                this.usdValuation = bean.hold!!.toDouble()
                this.status = if (bean.isOnline) 1 else 0
                // The row's BTC value is (balance + hold) times its price in BTC. For example,
                // balance 2 plus hold 0.5 at 0.01 BTC gives a rate of 0.025.
                rate = (this.btcValuation + this.usdValuation) * getPriceInBtc(bean.currency)
            }
            assetsItems.add(assetItem)
        }
        // Keeps only rows worth more than 0.001 BTC. A row at 0.025 stays and one at 0.0005 is
        // dropped. The adapter gets both lists, and the filter flag chooses which one to show.
        val nozeroItems = assetsItems.filter { it.rate > 0.001 }
        val itemClickListener = View.OnClickListener {
            // Row views carry their AssetItem as the tag, so any other tag is ignored.
            val assetsItem = it.tag
            if (assetsItem != null && assetsItem is AssetItem) {
                showOperation(assetsItem)
            }
        }
        // A new adapter is built on every load, with the current saved filter state.
        adapter = AssetAdapter(activity, assetsItems, nozeroItems, getZeroFilter(), itemClickListener)
        mrvAssets?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    private fun showOperation(assetsItem: AssetItem) {
        // The dialog is built only after the online pairs are queried, so the check for a
        // "<currency>_usdt" pair sees up-to-date pairs when it sets canTrade.
        CoinPairsManager.queryOnlinePairs {
            (WalletOperationDFragment.newInstance()).apply {
                assetsItem.version = 2
                assetsItem.canTrade = (CoinPairsManager.getPairBySymbol("${assetsItem.extraName}_usdt".lowercase()) != null)
                this.setAssetsItem(assetsItem)
                showDialog(this@SpotAssetsFragment.childFragmentManager)
            }
        }

    }

    /**** 获取隐藏0仓位 记录*/
    fun getZeroFilter(): Boolean {
        // Defaults to false, so zero rows are shown until the user turns the filter on.
        return SPUtils.getBoolean(zeroFilterTag, false)
    }

    /***保存隐藏0仓位 记录*/
    fun saveZeroFilter(isSelect: Boolean) {
        SPUtils.put(zeroFilterTag, isSelect)
    }

    private fun loadTickers() {
        ServiceManager
                .getService(ApiService::class.java)
                .loadTickers(TickerBean.Req())
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                    override fun onResponse(t: BaseResp<TickerBean.Resp>?): Boolean {
                        if (t != null && t.code == 0) {
                            tickers = t.data
                        }
                        // Called from the response whether or not the ticker code was 0, so
                        // without tickers the rates are 0 for everything except BTC.
                        loadSpotBalance()
                        return false
                    }
                })
    }

    /**
     * BTC is 1. USDT is the inverse of the btc_usdt last price: 50000 gives 0.00002, and 0 or an
     * unparsable price gives 0. Any other currency uses the last price of its "<currency>_btc"
     * ticker, or 0 if there is none.
     */
    private fun getPriceInBtc(currency: String?): Double {
        return when {
            currency?.lowercase() == "btc" -> 1.0
            currency?.lowercase() == "usdt" -> tickers?.find { it.symbol == "btc_usdt" }?.last?.toDoubleOrNull()?.takeIf { it != 0.0 }?.let { 1 / it } ?: 0.0
            else -> tickers?.find { it.symbol == "${currency?.lowercase()}_btc" }?.let { it.last.toDouble() } ?: 0.0
        }
    }

    override fun onLazyLoad() {
        // The balance load is chained from the ticker response, while the total-asset request
        // starts right away.
        loadTickers()
        requestTotalAsset()
    }

    override fun onLazyUnload() {
        // Cancels this fragment's pending requests when it is lazily unloaded.
        SubHelper.unsubscribe(this)
    }

}
