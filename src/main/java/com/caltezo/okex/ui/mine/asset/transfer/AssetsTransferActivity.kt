/*
 * Moves an amount of one coin between two accounts picked in an AssetTransferHeaderView. initData
 * loads the header state, fetches transfer targets, binds the controls and asks for the
 * transferable balance. Header callbacks and picker results (request codes 123 for a margin pair,
 * 1001 for a coin) change productId, symbolId and coinName. Each of these paths then calls
 * loadBalance, which reads those fields together with the header's mFrom and mTo. When the screen
 * is destroyed, the header's choices are stored per login.
 */
package com.caltezo.okex.ui.mine.asset.transfer

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.TransferTypeBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatZeroPadded
import com.caltezo.core.ktx.prefixBeforeSeparatorUpper
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.coin.formatPair
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.detail.AssetPositions
import com.caltezo.otc.b2c.bean.AvailableUserBalance
import com.caltezo.otc.b2c.bean.OtcTransferReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

class AssetsTransferActivity : BaseActivity() {
    /**
     * Replaced by onTypeSelected and saved as the fourth value of the cache entry.
     */
    @JvmField var transferType = 2
    /**
     * Zero means no margin pair is chosen yet; loadCoinPairs then picks one and writes its id back
     * here.
     */
    @JvmField var productId = 0
    /**
     * Currency id sent with both the balance and the transfer requests; loadCoinPairs sets it to
     * -1 when it has no coin.
     */
    @JvmField var symbolId = 0
    var selectedPair: CoinPairsBean.CoinPairsItem? = null
    var selectedCoin: CoinSelectBean.Other? = null
    var coinPairsResp: CoinPairsBean.CoinPairsResp? = null

    private val atHeader by bindView<AssetTransferHeaderView>(R.id.at_header)
    private val llLeverageCoin by bindView<LinearLayout>(R.id.ll_leverage_coin)
    private val tvLeverageCoin by bindView<TextView>(R.id.tv_leverage_coin)
    private val tvCoinSelect by bindView<TextView>(R.id.tv_coin_select)
    private val etAmountTransfer by bindView<EditText>(R.id.et_amount_transfer)
    private val tvAmount by bindView<TextView>(R.id.tv_amount)
    private val tvAmountAll by bindView<TextView>(R.id.tv_amount_all)
    private val tvConfirm by bindView<Button>(R.id.tv_confirm)
    private val tvPrompt by bindView<TextView>(R.id.tv_prompt)

    override fun getLayoutId(): Int = R.layout.activity_assets_transfer

    private val symbolIdKey = "symbol_id"
    @JvmField var coinName = "BTC"
    // 最大可转
    private var maxAmount = ""

    /**
     * The header must load its state before loadBalance reads mFrom and mTo, so that call comes
     * first.
     */
    override fun initData() {
        atHeader.loadTransferState(transferType, headerListener)

        tvCoinSelect.text = coinName.uppercase()

        loadTransferTargets()

        bindListeners()

        // 获取可转
        loadBalance()
        updateLeverageVisibility()
    }

    /**
     * Adds to the header's mTypeList rather than replacing it, so each call, including one from
     * onEmptyClick, appends the fetched targets.
     */
    private fun loadTransferTargets() {
        ServiceManager.getService(ApiService::class.java)
                .loadTransferTarget()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<TransferTypeBean>>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<TransferTypeBean>>?): Boolean {
                        val data = resp?.data
                        if (data != null && resp?.code == 0) {
                            // The target is compared as a string with the base type, so with base
                            // type 1 the entry whose target is "1" is left out.
                            val listData = data.filter { it.target != "${atHeader.mBaseTransferType}" }
                            atHeader.mTypeList.addAll(listData)
                            atHeader.mTransferTypeWindow.setTransferTypes(atHeader.mTypeList)
                        }
                        return false
                    }
                })
    }

    /**
     * 可用额度
     */
    private fun loadBalance() {
        // Every input of this request is current activity or header state, which is why each
        // change of account, pair or coin calls this method again.
        ServiceManager.getService(C2CApiService::class.java)
                .loadAvailableBalance(symbolId, productId, atHeader.mFrom, atHeader.mTo)
                .subscribe(object : HttpCallback<BaseResp<AvailableUserBalance>>(this, true) {
                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<AvailableUserBalance>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            resp.data?.run {
                                // maxAmount is also what the "all" button copies into the input.
                                // The label appends coinName straight after the number, with no
                                // separator.
                                maxAmount = max.toDouble().formatZeroPadded(8)
                                tvAmount.text = getString(R.string.assets_max_transfer) + maxAmount + coinName
                            }
                        } else {
                            resp?.msg?.showToastText()
                        }
                        return false
                    }
                })
    }

    /**
     * transfer 返回值为BaseResp<void>
     */
    private fun transfer(req: OtcTransferReq, callback: (BaseResp<Void>) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java)
                .transfer(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }

                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            callback(resp)
                        } else {
                            resp?.msg?.showToastText()
                        }
                        return false
                    }
                })
    }

    /**
     *  绑定监听
     */
    private fun bindListeners() {
        // Margin transfers open the picker in mode 7 with product and symbol ids; all other
        // transfers use mode 8 with the from and to accounts. Both return through request code
        // 1001.
        tvCoinSelect.setOnClickListener {
            if (atHeader.isMarginTransfer()) {
                val intent = Intent(this, CoinSelectActivity::class.java)
                intent.putExtra("type", 7)
                intent.putExtra("product_id", productId)
                intent.putExtra("symbol_id", symbolId)
                startActivityForResult(intent, 1001)
            } else {
                val intent = Intent(this, CoinSelectActivity::class.java)
                intent.putExtra("type", 8)
                intent.putExtra("symbol_from", atHeader.mFrom)
                intent.putExtra("symbol_to", atHeader.mTo)
                intent.putExtra(symbolIdKey, symbolId)
                startActivityForResult(intent, 1001)
            }
        }

        // Copies the last fetched maximum and puts the cursor at its end; before the first balance
        // response the field is set empty.
        tvAmountAll.setOnClickListener {
            etAmountTransfer.setText(maxAmount)
            etAmountTransfer.setSelection(maxAmount.length)
        }

        tvConfirm.setOnClickListener(TransferClickListener())
        // Opens the pair picker in mode 6; its result comes back under request code 123.
        tvLeverageCoin.setOnClickListener {
            val intent = Intent(this, CoinSelectActivity::class.java)
            intent.putExtra("type", 6)
            intent.putExtra("product_id", productId)
            startActivityForResult(intent, 123)
        }
    }

    private inner class TransferClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // An empty field shows the failure toast. Text that does not parse becomes 0.0, and
            // the check inside apply then returns from onClick itself, because apply is inline.
            // For example, "abc" or "0" sends nothing and shows no message.
            if (etAmountTransfer.text.isEmpty()) {
                R.string.assets_transfer_failed.showToastRes()
                return
            }
            val req = OtcTransferReq().apply {
                transferFrom = atHeader.mFrom
                transferTo = atHeader.mTo
                currencyId = this@AssetsTransferActivity.symbolId
                amount = etAmountTransfer.text.toString().toDoubleOrNull() ?: 0.0
                if (amount == 0.0) return
                productId = this@AssetsTransferActivity.productId
            }
            // After a successful transfer the input is cleared and the balance is fetched again,
            // so the shown maximum reflects the new balance.
            transfer(req) {
                R.string.assets_transfer_success.showToastRes()
                etAmountTransfer.setText("")
                // 请求余额
                loadBalance()
            }
        }
    }

    /**
     * 请求品种列表信息
     */
    private fun loadCoinPairs() {
        // With productId 0, every pair whose symbol contains coinName overwrites selectedPair, so
        // the last match wins; the first pair is used if none match. With a productId set, the
        // pair with that id is chosen. If none matches, selectedPair keeps its earlier value.
        CoinPairsManager.queryMarginPairs(false) {
            coinPairsResp = it
            if (!coinPairsResp.isNullOrEmpty()) {
                if (productId == 0) {
                    coinPairsResp?.forEach { item ->
                        if (item.symbol?.contains(coinName, ignoreCase = true) == true) {
                            selectedPair = item
                        }
                    }
                    if (selectedPair == null) {
                        selectedPair = coinPairsResp!![0]
                    }
                    productId = selectedPair?.productId ?: 0
                } else {
                    coinPairsResp?.forEach { item ->
                        if (item.productId == productId) {
                            selectedPair = item
                        }
                    }
                }
                selectedPair?.run { tvLeverageCoin.text = formatPair(this) }
            }
            // The coin list is loaded even when no pairs came back; in that case the symbol to
            // match is built from an empty string.
            CoinSelectManager.loadCoins { coins ->
                val coinSymbol = prefixBeforeSeparatorUpper((selectedPair?.symbol ?: ""))
                coins.filter { coin -> coin.value.symbol == coinSymbol }
                        .forEach { entry -> selectedCoin = entry.value }
                // selectedCoin is not cleared before matching, so a coin chosen earlier stays when
                // nothing matches. Only a null selectedCoin gives an empty name and id -1.
                coinName = selectedCoin?.symbol ?: ""
                symbolId = selectedCoin?.id ?: -1
                tvCoinSelect.text = coinName.uppercase()

                loadBalance()
            }
        }
    }

    /**
     * Keeps the current symbolId if the new account pair supports it; otherwise it switches to the
     * first supported currency. An empty list leaves the coin unchanged.
     */
    private fun loadSupportCurrencies(accountFrom: Int, accountTo: Int) {
        ServiceManager.getService(ApiService::class.java)
                .loadSupportCurrency(accountFrom, accountTo, false)
                .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            resp.data?.let {
                                if (it.isNotEmpty() && !it.any { coin -> coin.currencyId == symbolId }) {
                                    symbolId = it[0].currencyId
                                    coinName = it[0].currency
                                    tvCoinSelect.text = coinName
                                }
                            }
                            // 刷新余额
                            loadBalance()
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return true
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Here loadBalance is sent with the new productId but the old symbolId. loadCoinPairs
        // sends it again once the matching coin has loaded.
        if (resultCode == RESULT_OK && requestCode == 123 && data != null) {
            productId = data.getIntExtra("product_id", 0)
            // 获取币对信息
            loadCoinPairs()

            loadBalance()
        }
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            coinName = data.getStringExtra("symbol_name") ?: ""
            // A result without "symbol_id" leaves the id as 0.
            symbolId = data.getIntExtra("symbol_id", 0)
            tvCoinSelect.text = coinName
            // 余额
            loadBalance()
        }
    }

    /**
     * Created at construction, before initData hands it to the header.
     */
    private val headerListener = object : AssetTransferHeaderView.AssetTransferCallback {
        override fun onFromToChanged(from: Int, to: Int) {
            loadSupportCurrencies(from, to)
        }

        override fun onDirectionChanged() {
            // 刷新余额
            loadBalance()
            updateLeverageVisibility()
        }

        // The leverage row is shown only when the header reports a limited transfer.
        override fun onRightSelected(limitTransfer: Boolean) {
            llLeverageCoin.visibility = if (limitTransfer) View.VISIBLE else View.GONE
        }

        // Shows the pair row and reloads the pairs. That reload ends in a balance request for the
        // coin it picks.
        override fun onMarginSelected() {
            llLeverageCoin.visibility = View.VISIBLE
            loadCoinPairs()
        }

        override fun onSelectionDone() {
            updateLeverageVisibility()
        }

        override fun onEmptyClick() {
            loadTransferTargets()
        }

        override fun onTypeSelected(type: Int) {
            transferType = type
        }
    }

    fun updateLeverageVisibility() {
        // The prompt appears only when the destination account is 4.
        tvPrompt.visibility = if (atHeader.mTo == 4) View.VISIBLE else View.GONE
    }

    /**
     * Nothing is stored while the base type is null. The key joins the login name, a fixed tag and
     * the base type, so each login and base type keeps its own entry. Inside the block, this@run
     * is the base type, stored as third.
     */
    fun saveTransferCache() {
        atHeader.mBaseTransferType?.run {
            val assetPosition = AssetPositions()
            with(assetPosition) {
                first = atHeader.mFrom
                second = atHeader.mTo
                hasFlag = atHeader.isRight
                fourth = transferType
                third = this@run
            }
            SPUtils.put(AccountManager.getInstance().currentAccount.loginName + "asset_transfer_cache" + atHeader.mBaseTransferType, assetPosition)
        }
    }

    override fun onDestroy() {
        // The cache is written before super.onDestroy, while the header is still bound.
        saveTransferCache()
        super.onDestroy()
    }
}
