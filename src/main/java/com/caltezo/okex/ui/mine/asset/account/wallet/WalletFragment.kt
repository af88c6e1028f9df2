/*
 * Shows the signed-in user's wallet balances, with a header that holds the total valuation and a
 * toggle that hides near-zero assets. On each resume, tickers are loaded first, and the balance
 * request starts only from the ticker response, so the stored tickers can price each coin in BTC
 * when the list is built. The total-asset request runs alongside and fills only the header. The
 * hide-zero choice is kept in SPUtils under "no_zero_select". The header reads it at setup, and
 * each rebuilt adapter reads it again. Tapping a row opens an operation dialog for that asset.
 */
package com.caltezo.okex.ui.mine.asset.account.wallet

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.bean.WalletBean
import com.caltezo.biz.bean.WalletResp
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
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
import com.caltezo.okex.ui.mine.asset.adapter.AssetAdapter
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.okex.ui.mine.asset.view.AssetsHeaderView
import com.caltezo.okex.weex.WeexConfigManager
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class WalletFragment : LazyFragment(), View.OnClickListener {
    private val mrvAssets: MaoRecyclerView by bindView(R.id.mrv_spot_assets)
    private val ivRedBag: ImageView by bindView(R.id.iv_redbag)
    override fun getLayoutId(): Int = R.layout.fg_wallet_assets
    private val balanceList = ArrayList<AssetItem>()
    private var assetsAdapter: AssetAdapter? = null
    private val headerView by lazy { AssetsHeaderView(activity) }
    private var tickers: TickerBean.Resp? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mrvAssets.layoutManager = LinearLayoutManager(activity)
        val accountManager = AccountManager.getInstance()
        // Mode 5 applies when nobody is logged in or the account is not a sub user; otherwise mode
        // 6 applies.
        headerView.setMode(if (!accountManager.isLoggedIn() || !accountManager.currentAccount.isSubUser) 5 else 6)
        mrvAssets.addHeaderView(headerView)
        // Restores the saved hide-zero state before any balances exist.
        headerView.setSelect(isNoZeroSelected())
        // The header passes the new toggle state, which is applied to the adapter and saved.
        headerView.setOnClickListener {
            updateNoZeroFilter(it)
        }
        val redbagConfig = WeexConfigManager.getRedbagConfig()
        // A missing red-bag config hides the entry, the same as showEntry being false.
        ivRedBag.visibility = if (redbagConfig?.showEntry == true) View.VISIBLE else View.GONE
        ivRedBag.setOnClickListener {
            // The URL is fetched when the icon is clicked; a null or empty URL gives a failure
            // toast instead of opening anything.
            WeexConfigManager.getUrl { url ->
                if (TextUtils.isEmpty(url)) {
                    R.string.request_regbag_url_fail.showToastRes()
                } else {
                    WeexConfigManager.openUrl(url ?: "", activity)
                }
            }
        }
    }

    private fun loadTotalAssets() {
        val req = TotalAssetReq()
        req.target = 6

        ServiceManager.getService(ApiService::class.java).requestTotalAsset(req).subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this, req.target.toString()) {
            override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                if (resp != null && resp.code == 0) {
                    bindTotalAssets(resp.data)
                } else {
                    resp?.msg!!.showToastText()
                }
                return false
            }

            override fun onFail(e: HttpException) = false
        })
    }

    private fun bindTotalAssets(data: TotalAssetResp) {
        val totalBtcValStr = data.totalValuation!!.formatFixedZeros(8)
        val totalLegalVal: String
        // Price type 1 converts the USD legal-tender total to CNY. For example, 100 at a rate of
        // 7.0 becomes 700 before formatting. Any other type shows the USD figure unchanged.
        if (FuturesSettings.getPriceType(activity) == 1) {
            val totalCnyValue = data.legalTenderTotalValuation * ExchangeRates.getUsdCnyRate()
            totalLegalVal = "${resources.getString(R.string.symbol_cny)}≈${totalCnyValue.formatGroupedWithMode(2)}"
        } else {
            totalLegalVal = "${resources.getString(R.string.symbol_usd)}≈${data.legalTenderTotalValuation.formatGroupedWithMode(2)}"
        }
        headerView.updateValues(totalBtcValStr, totalLegalVal)
    }

    private fun updateNoZeroFilter(noZeroFilter: Boolean) {
        // Before the first balance load there is no adapter, so only the preference is saved;
        // buildBalanceList reads it later.
        assetsAdapter?.setFilterEnabled(noZeroFilter)
        saveNoZeroSelect(noZeroFilter)
    }

    private fun loadWalletBalance() {
        // This is called only from the ticker response, so priceInBtc sees the tickers from that
        // load.
        WsSessionManager.createService(ApiService::class.java).loadWalletBalance(6).subscribe(object : HttpCallback<BaseResp<WalletResp>>(this) {
            override fun onResponse(resp: BaseResp<WalletResp>?): Boolean {
                if (resp!!.code == 0) {
                    buildBalanceList(resp.data.balance!!)
                } else {
                    resp.msg.showToastText()
                }
                return false
            }

            override fun onFail(e: HttpException): Boolean {
                R.string.request_fail.showToastRes()
                return false
            }
        })
    }


    private fun buildBalanceList(wallets: ArrayList<WalletBean>) {
        // Each resume reloads the list, so it is cleared first to avoid duplicate rows.
        balanceList.clear()
        wallets.forEach {
            val balance = AssetItem()
            balance.currency = it.currency
            balance.currencyId = it.currencyId
            balance.fullName = it.fullName
            balance.canRecharge = it.canRecharge ?: false
            balance.canWithdraw = it.canWithdraw ?: false
            balance.canTransfer = it.canTransfer ?: false
            balance.coinName = it.currency
            balance.setWithdrawStatus(it.canWithdrawAccount ?: false, it.canWithdrawAddress
                    ?: false)

            val balanceVal = it.balance
            val holdVal = it.hold
            // Type 4 requires both balance and hold to be present and to parse to zero. A null in
            // either one gives type 1.
            balance.accountType = if (balanceVal != null && balanceVal.toDouble() == 0.0 && holdVal != null && holdVal.toDouble() == 0.0) 4 else 1
            balance.totalAmount = (balanceVal ?: "0").formatFixedZeros(8)
            balance.btcValuation = balanceVal?.toDouble()
            balance.availableAmount = (holdVal ?: "0").formatFixedZeros(8)
            balance.lendFreezeD = holdVal?.toDouble() ?: 0.0
            balance.status = if (it.online!!) 1 else 0
            // btcValuation holds the raw balance amount and lendFreezeD holds the hold amount.
            // Their sum times the BTC price gives rate. For example, balance "2" plus hold "0.5"
            // at an eth_btc last of 0.05 gives a rate of 0.125.
            val value = (balance.btcValuation ?: 0.0) + balance.lendFreezeD
            balance.rate = value * priceInBtc(it.currency)
            balanceList.add(balance)
        }
        val ctx = activity
        // The second list keeps only assets worth more than 0.001 BTC. Coins with no ticker get a
        // rate of 0 and drop out.
        val newList = balanceList.filterTo(ArrayList(), { it.rate > 0.001 })
        // A new adapter is built on each load; the fragment is passed in as the row click
        // listener.
        assetsAdapter = AssetAdapter(ctx, balanceList, newList, isNoZeroSelected(), this)
        mrvAssets.adapter = assetsAdapter
        assetsAdapter?.notifyDataSetChanged()

    }

    // Price of one unit of the coin in BTC, taken from the loaded tickers
    private fun priceInBtc(coin: String?): Double {

        // BTC prices at 1. USDT uses the inverse of the btc_usdt last price, so 50000 gives
        // 0.00002. Any other coin uses the last price of "<coin>_btc". When there are no tickers
        // or no matching symbol, the price is 0.
        return when (coin?.lowercase()) {
            "btc" -> 1.0
            "usdt" -> (tickers?.firstOrNull { it.symbol == "btc_usdt" })?.last?.toDoubleOrNull()?.let { 1.0 / it }
                    ?: 0.0
            else -> {
                tickers?.firstOrNull {
                    it.symbol == "${coin?.lowercase()}_btc"
                }?.let { it.last.toDouble() } ?: 0.0
            }
        }
    }

    /**
     * This uses the same key that saveNoZeroSelect writes.
     */
    private fun isNoZeroSelected() = SPUtils.getBoolean("no_zero_select", false)

    private fun saveNoZeroSelect(selected: Boolean) = SPUtils.put("no_zero_select", selected)

    override fun onLazyLoad() {
    }

    override fun onResume(){
        super.onResume()
        // Total assets do not depend on tickers. The balances wait for the ticker response, and
        // they still load when that response has a non-zero code, in which case the previous
        // tickers are kept. They do not load when the ticker request fails.
        loadTickers()
        loadTotalAssets()
    }

    private fun loadTickers() {
        ServiceManager.getService<ApiService>(ApiService::class.java).loadTickers(TickerBean.Req()).subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this) {
            override fun onFail(e: HttpException) = false

            override fun onResponse(resp: BaseResp<TickerBean.Resp>?): Boolean {
                if (resp != null && resp.code == 0)
                    tickers = resp.data
                loadWalletBalance()
                return false
            }
        })
    }

    override fun onLazyUnload() {
        // Cancels the subscriptions registered with this fragment, such as the HttpCallbacks
        // created with it.
        SubHelper.unsubscribe(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only rows tagged with an AssetItem open the dialog; other tags are ignored.
            R.id.spot_layout -> (v.tag as? AssetItem)?.let {
                showOperationDialog(it)
            }
        }
    }

    private fun showOperationDialog(item: AssetItem) {
        // The dialog is given the tapped item and shown through the child fragment manager, so it
        // is tied to this fragment.
        val dialog = WalletOperationDFragment.newInstance()
        dialog.setAssetsItem(item)
        dialog.showDialog(childFragmentManager)
    }

    companion object {
    }

}
