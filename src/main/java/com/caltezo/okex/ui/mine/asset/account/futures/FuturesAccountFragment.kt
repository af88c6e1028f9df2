/*
 * Shows the futures account's assets as a list under a header with the total valuation. On lazy
 * load it sends two separate requests: one for the futures user info and one for the total assets.
 * User info builds one list row per futures balance. A failed or non-zero user-info reply falls
 * back to the list of all futures symbols, which gives zero-valued rows instead. Both paths refill
 * the shared items list and rebuild the adapter. Tapping a row opens an operation dialog once the
 * coins are loaded.
 */
package com.caltezo.okex.ui.mine.asset.account.futures

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.formatUpSimple
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetAdapter
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView

class FuturesAccountFragment : LazyFragment() {
    private var recyclerView: MaoRecyclerView? = null
    /**
     * Both bindUserInfo and bindSymbols clear and refill this list, so the last reply to arrive
     * decides the rows. Each adapter built by setupAdapter reads this same list.
     */
    private val items = arrayListOf<AssetItem>()
    /**
     * The header is created the first time it is used, in initViews, so activity must be attached
     * by then.
     */
    private val mHeaderView: AssetsHeaderView by lazy { AssetsHeaderView(activity) }

    override fun getLayoutId(): Int = R.layout.fg_futures_assets

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.mrv_futures_assets)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        //头部显示
        mHeaderView.setMode(1)
        // The header is added once here, and bindTotalAssets later updates this same view in
        // place.
        recyclerView?.addHeaderView(mHeaderView)
    }

    private fun fetchFutureUserInfo() {
        ServiceManager.getService(ApiService::class.java)
                .loadFutureUserInfo("")
                .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(activity) {
                    override fun onResponse(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>?): Boolean {
                        // A code of 0 with null data binds nothing and does not fall back to the
                        // symbol list.
                        if(resp != null && resp.code == 0){
                            if(resp.data != null){
                                bindUserInfo(resp.data)
                            }
                        } else {
                            // A null reply or a non-zero code shows placeholder rows built from
                            // all futures symbols.
                            fetchAllFuturesSymbols()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        fetchAllFuturesSymbols()
                        return false
                    }
                })
    }

    private fun bindUserInfo(res: FutureUserInfoRequest.FutureUserInfoRes) {
        items.clear()
        res.userFuturesBalance.forEach { userBalance ->
            val assetItem = AssetItem()
            assetItem.coinName = userBalance.symbolDesc + getString(R.string.account_equity)
            //计算赋值冻结资产和逐仓保证金总和
            var accountFreeze = 0.0
            var bond = 0.0
            // The contract values are summed per balance. For example, bonds 1.5 and 2.0 with
            // freezes 0.1 and 0.2 give bond 3.5 and accountFreeze 0.3.
            for (item in userBalance.contracts) {
                bond += item.bond
                accountFreeze += item.freeze
            }
            assetItem.availableValue = Formats.formatFourDecimalsRoundDown(userBalance.balance)//可用资产
            assetItem.marginRate = Formats.formatFourDecimalsRoundDown(accountFreeze)
            // bondType 1 gives accountType 3, with a risk rate and keepDeposit as the frozen
            // value. Any other bondType gives accountType 2, with the summed bond as the frozen
            // value.
            if (userBalance.bondType == 1) { //全仓账户
                assetItem.accountType = 3
                val riskRate = userBalance.riskRate.replace("%", "")
                if (riskRate.toDouble() >= 1000000){
                    assetItem.maintenanceRate = getString(R.string.margin_ratio_none)
                } else {
                    assetItem.maintenanceRate = userBalance.riskRate
                }
                assetItem.frozenValue = userBalance.keepDeposit.formatUpSimple(4)//冻结资产作为保证金总和
            } else { //逐仓账户
                assetItem.accountType = 2
                assetItem.frozenValue = bond.formatUpSimple(4)//冻结资产
            }
            assetItem.canTransfer = true
            val symbolNeedUpdate = userBalance.symbol
            // The symbol must have at least three "_"-separated parts, or split[2] throws. For
            // example, "f_usd_btc" gives the currency "btc", the same form that
            // showOperationDialog rebuilds with the "f_usd_" prefix.
            val split = symbolNeedUpdate.split("_")
            assetItem.currency = split[2]
            val bySymbol = CoinSelectManager.bySymbol
            // currencyId holds the coin id, looked up by the upper-cased currency. It falls back to
            // 0 when the coin is unknown.
            assetItem.currencyId = (bySymbol[assetItem.currency!!.uppercase()]?.id?.toLong() ?: 0)
            // By the trailing comments, profitValue takes the account rights with symbolDesc
            // appended, unprofitValue the realized profit and usedMargin the unrealized profit.
            assetItem.profitValue = Formats.formatFourDecimalsRoundDown(userBalance.accountRights) + userBalance.symbolDesc//账户权益
            assetItem.unprofitValue = Formats.formatFourDecimalsRoundDown(userBalance.profitReal)//已实现盈亏
            assetItem.usedMargin = Formats.formatFourDecimalsRoundDown(userBalance.profitUnreal)//未实现盈亏
            items.add(assetItem)
        }
        setupAdapter()
    }

    /**
     * 总量资产获取
     */
    private fun fetchTotalAssets() {
        val req = TotalAssetReq()
        req.target = 3
        // The target value is also passed as a string to the callback, together with the fragment.
        ServiceManager.getService(ApiService::class.java).requestTotalAsset(req).subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this, req.target.toString()) {
            override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                if (resp != null && resp.code == 0) {
                    bindTotalAssets(resp.data)
                } else {
                    (resp?.msg ?: getString(R.string.request_fail)).showToastText()
                }
                return false
            }

            // A network failure is ignored here, so the header keeps whatever values it had
            // before.
            override fun onFail(ex: HttpException): Boolean {
                return false
            }
        })
    }

    /**
     * 绑定总量资产
     */
    private fun bindTotalAssets(resp: TotalAssetResp?) {
        // A null reply, totalValuation or legalTenderTotalValuation throws here through !!.
        val assetTotal = resp?.totalValuation!!.formatFixedZeros(8)
        var money = ""
        // Price type 1 shows CNY as the legal valuation times the USD/CNY rate. Any other type
        // shows the USD value as it is. For example, a valuation of 100.0 at a rate of 7.0 gives
        // 700.0, formatted with 2 decimals.
        if (FuturesSettings.getPriceType(activity) == 1){//显示人民币
            //CNY
            money = resources.getString(R.string.symbol_cny) + "≈" + (resp.legalTenderTotalValuation!! * ExchangeRates.getUsdCnyRate()).formatGroupedWithMode(2)
        } else { //显示美元
            //USD
            money = resources.getString(R.string.symbol_usd) + "≈" + resp.legalTenderTotalValuation!!.formatGroupedWithMode(2)
        }
        mHeaderView.updateValues(assetTotal, money)
    }

    /**
     * 获取所有数字货币
     */
    private fun fetchAllFuturesSymbols() {
        ServiceManager.getService(ApiService::class.java)
                .getAllFuturesSymbol()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<AllFutureSymbolBean>>>(activity) {
                    override fun onResponse(t: BaseResp<ArrayList<AllFutureSymbolBean>>): Boolean {
                        if (t.code == 0 && t.data != null) {
                            bindSymbols(t.data!!)
                            return false
                        }
                        getString(R.string.request_fail).showToastText()
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        getString(R.string.request_fail).showToastText()
                        return false
                    }
                })
    }

    /**
     * 绑定数字货币展示
     */
    private fun bindSymbols(list: ArrayList<AllFutureSymbolBean>) {
        items.clear()
        list.forEach { it ->
            //对数据进行处理
            val assetItem = AssetItem()
            assetItem.coinName = it.symbolDesc + getString(R.string.account_equity)
            // The currency is stored in lowercase, and the id lookup below upper-cases it. For
            // example, "BTC" is stored as "btc" and looked up as "BTC". An unknown coin gets id 0.
            assetItem.currency = it.symbolDesc.lowercase()
            val bySymbol = CoinSelectManager.bySymbol
            assetItem.currencyId = (bySymbol[assetItem.currency!!.uppercase()]?.id?.toLong() ?: 0)
            assetItem.profitValue = "0.0000"//账户权益
            assetItem.unprofitValue = "0.0000"//已实现盈亏
            assetItem.usedMargin = "0.0000"//未实现盈亏
            // Every placeholder row is an accountType 2 row with all amounts set to "0.0000", and
            // it can still be transferred.
            assetItem.accountType = 2 //逐仓账户
            assetItem.canTransfer = true
            assetItem.availableValue = "0.0000"   //可用资产
            assetItem.frozenValue = "0.0000"      //冻结资产
            assetItem.marginRate = "0.0000"  //保证金
            items.add(assetItem)
        }
        setupAdapter()
    }

    private fun setupAdapter() {
        // A new adapter is built on each call over the shared items list. The click handler takes
        // the AssetItem from the clicked view's tag and ignores any tag of another type.
        val adapter = AssetAdapter(activity, items, arrayListOf(), false, View.OnClickListener { view ->
            (view.tag as? AssetItem)?.let {
                showOperationDialog(it)
            }
        })
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * 加载弹框
     */
    private fun showOperationDialog(assetsItem: AssetItem) {
        // Both bind paths always set currency and currencyId, with currencyId falling back to 0
        // rather than null.
        if (assetsItem.currency == null || assetsItem.currencyId == null) return
        // The dialog is built only inside the loadCoins callback. canTrade is true when a quarter
        // contract exists for "f_usd_<currency>".
        FuturesCoinManager.loadCoins {
            val fragment = WalletOperationDFragment.newInstance()
            // These assignments change the row's own item, so they stay on it after the dialog
            // closes.
            assetsItem.version = 3
            assetsItem.canTrade = ContractSelector.getInstance().getContractByType("f_usd_" + assetsItem.currency!!.lowercase(), FuturesUtils.getQuarterType()) != null
            fragment.setAssetsItem(assetsItem)
            fragment.showDialog(childFragmentManager)
        }
    }

    override fun onLazyLoad() {
        // The two requests run in no fixed order. The list and the header are updated on their own
        // as each reply arrives.
        fetchFutureUserInfo()/*所有数据*/
        fetchTotalAssets()/*总资产*/
    }

    /**
     * Nothing is released on unload, so the list and header keep their last data.
     */
    override fun onLazyUnload() {}
}
