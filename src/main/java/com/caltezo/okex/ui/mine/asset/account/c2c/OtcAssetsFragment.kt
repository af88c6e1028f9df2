/*
 * Shows one C2C asset account: a header with the total valuation and a list with one row per coin
 * balance, where tapping a row opens a wallet operation dialog. The integer `origin` argument
 * chooses between two variants. It sets the header mode, the total-asset target, which balance
 * request is sent and the account type written into each row. Each time the fragment starts it
 * sends a balance request and a total-asset request. Their responses go to showBalances, which
 * rebuilds the shared `items` list and the adapter, and to showTotalAssets, which updates the
 * header.
 */
package com.caltezo.okex.ui.mine.asset.account.c2c

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.formatZeroPadded
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import com.caltezo.okex.ui.mine.asset.adapter.AssetAdapter
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.otc.b2c.bean.UserBalance
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ServiceManager

class OtcAssetsFragment : BaseFragment() {

    companion object

    /**
     * Read from the arguments in initViews. onStart and the loaders branch on it, so it must be
     * set before they run. A missing key gives 0, which selects the first variant.
     */
    private var origin = 0
    /**
     * Rows handed to the adapter. showBalances clears and refills this list on each response, so a
     * restart replaces rows rather than adding more.
     */
    private val items = ArrayList<AssetItem>()

    private val layoutRes = R.layout.fg_otc_assets

    override fun getLayoutId(): Int = layoutRes

    /**
     * Created on first use, which is in initViews, so it is built with the activity the fragment
     * is attached to then.
     */
    private val mHeaderView: AssetsHeaderView by lazy {
        AssetsHeaderView(activity)
    }

    private val mrv_assets: MaoRecyclerView by bindView(R.id.mrv_spot_assets)

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        origin = arguments.getInt("origin", 0)
        mrv_assets?.layoutManager = LinearLayoutManager(activity)
        // Origin 0 gives header mode 2; any other value gives mode 3.
        if (origin == 0) {
            mHeaderView?.setMode(2)
        } else {
            mHeaderView?.setMode(3)
        }
        mrv_assets?.addHeaderView(mHeaderView)
    }

    /**
     * Requests the total valuation for this account, with target 4 when origin is 0 and 2
     * otherwise, and passes a successful result to showTotalAssets.
     */
    private fun loadTotalAssets() {
        val req = TotalAssetReq()
        if (origin == 0) {
            req.target = 4
        } else {
            req.target = 2
        }
        ServiceManager.getService(ApiService::class.java)
                .requestTotalAsset(req)
                .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this@OtcAssetsFragment, req.target.toString()) {
                    override fun onFail(ex: HttpException): Boolean = false

                    override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                        // Only code 0 counts as success. Other codes toast the server message, and
                        // a null response shows nothing.
                        if (resp != null && resp.code == 0) {
                            showTotalAssets(resp.data)
                        } else {
                            resp?.msg?.showToastText()
                        }
                        return false
                    }

                })
    }

    /**
     * The total is formatted to 8 fixed decimals. The legal-tender figure is shown with 2
     * decimals, either as CNY or as USD depending on the saved price type.
     */
    private fun showTotalAssets(resp: TotalAssetResp?) {
        val totalText = resp?.totalValuation!!.formatFixedZeros(8)
        val legalText: String
        // With price type 1 the legal-tender valuation is treated as USD and multiplied by the
        // USD-to-CNY rate. For example, 100 at a rate of 7 becomes 700 before formatting.
        if (FuturesSettings.getPriceType(activity) == 1) {
            legalText = resources.getString(R.string.symbol_cny) +
                    "≈" + (resp?.legalTenderTotalValuation!! * ExchangeRates.getUsdCnyRate()).formatGroupedWithMode(2)
        } else {
            legalText = resources.getString(R.string.symbol_usd) +
                    "≈" + resp?.legalTenderTotalValuation!!.formatGroupedWithMode(2)
        }
        mHeaderView.updateValues(totalText, legalText)
    }

    /**
     * Loads balances of type 2, used when origin is not 0. Its result goes to the same
     * showBalances as loadSellBalances.
     */
    private fun loadBuyBalances() {
        ServiceManager.getService(C2CApiService::class.java)
                .loadUserBalance(2)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<UserBalance>>>(this@OtcAssetsFragment) {
                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(t: BaseResp<ArrayList<UserBalance>>?): Boolean {
                        // A null response is ignored. A non-zero code toasts the message and
                        // leaves the current rows untouched.
                        if (t != null) {
                            if (t.code == 0) {
                                showBalances(t.data)
                            } else {
                                t.msg.showToastText()
                            }
                        }
                        return false
                    }
                })
    }

    /**
     * Loads balances of type 4, used when origin is 0.
     */
    private fun loadSellBalances() {
        ServiceManager.getService(C2CApiService::class.java)
                .loadUserBalance(4)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<UserBalance>>>(this@OtcAssetsFragment) {
                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(t: BaseResp<ArrayList<UserBalance>>?): Boolean {
                        if (t != null) {
                            if (t.code == 0) {
                                showBalances(t.data)
                            } else {
                                t.msg.showToastText()
                            }
                        }
                        return false
                    }
                })
    }

    /**
     * Builds the full row list from a balance response. A row with an empty coin name and account
     * type 0 goes first, then one row per balance in response order.
     */
    private fun showBalances(list: ArrayList<UserBalance>?) {
        // Cleared first so repeated onStart calls do not stack a second copy of the rows.
        items.clear()
        var header = AssetItem()
        header.coinName = ""
        header.accountType = 0
        items.add(header)

        list!!.forEach {
            var item = AssetItem()
            // Rows are tagged with account type 1 when origin is 0 and type 5 otherwise.
            if (origin == 0) {
                item.accountType = 1
            } else {
                item.accountType = 5
            }
            item.coinName = it.symbol
            item.status = 1
            item.extraName = it.symbol
            item.canTransfer = true
            item.currencyId = it.currencyId.toLong()
            // The balance maps to total, hold maps to available, and withdrawBalance maps to
            // frozen. Each is parsed to a double and padded to 8 decimals.
            item.totalAmount = it.balance.toDouble().formatZeroPadded(8)
            item.availableAmount = it.hold.toDouble().formatZeroPadded(8)
            item.frozenAmount = it.withdrawBalance.toDouble().formatZeroPadded(8)
            items.add(item)
        }
        setupAdapter()
    }

    /**
     * Makes a new AssetAdapter over the same `items` list on every refresh, passing an empty
     * second list and false. The click listener reads the tapped view's tag.
     */
    private fun setupAdapter() {
        val adapter = AssetAdapter(activity, items, ArrayList<AssetItem>(), false, View.OnClickListener { v ->
            var tag = v.tag
            // Only views whose tag is an AssetItem open the dialog; other taps are ignored.
            if (tag != null && tag is AssetItem) {
                showOperation(tag)
            }
        })
        mrv_assets.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Changes the tapped item in place before handing it to the dialog. Because it is the same
     * object held in `items`, version 4 and canTrade false stay on that row until the next
     * rebuild.
     */
    private fun showOperation(item: AssetItem) {
        var opDFrg = WalletOperationDFragment.newInstance()
        item.version = 4
        item.canTrade = false
        opDFrg.assetsItem = item
        opDFrg.showDialog(childFragmentManager)
    }

    /**
     * Runs on every start, so returning to the screen reloads both figures. The two requests are
     * independent and can answer in either order.
     */
    override fun onStart() {
        super.onStart()
        if (origin == 0) {
            loadSellBalances()
        } else {
            loadBuyBalances()
        }
        loadTotalAssets()
    }
}
