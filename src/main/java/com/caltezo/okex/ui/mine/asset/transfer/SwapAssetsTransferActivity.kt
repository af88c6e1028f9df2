/*
 * Runs a screen that moves an amount of one coin from one account to another, where a header view
 * picks the two accounts. The header reports each user change through headerListener, and each
 * change starts a network load: transfer targets, supported currencies, margin pairs or the
 * available balance. Those loads write the shared fields productId, symbolId, symbolName and
 * maxAmount and refresh the text views. Coin and pair pickers return through onActivityResult.
 * Confirm builds the transfer request from the header's accounts and those same shared fields.
 */
package com.caltezo.okex.ui.mine.asset.transfer

import android.app.Activity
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
import com.caltezo.okex.R
import com.caltezo.okex.coin.formatPair
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity
import com.caltezo.otc.b2c.bean.AvailableUserBalance
import com.caltezo.otc.b2c.bean.OtcTransferReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

class SwapAssetsTransferActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.swap_activity_assets_transfer

    private val atHeader: SwapAssetTransferHeaderView by bindView(R.id.at_header)
    private val llLeverageCoin: LinearLayout by bindView(R.id.ll_leverage_coin)
    private val tvLeverageCoin: TextView by bindView(R.id.tv_leverage_coin)
    private val tvCoinSelect: TextView by bindView(R.id.tv_coin_select)
    private val etAmountTransfer:EditText by bindView(R.id.et_amount_transfer)
    private val tvAmount:TextView by bindView(R.id.tv_amount)
    private val tvAmountAll:TextView by bindView(R.id.tv_amount_all)
    private val tvConfirm:Button by bindView(R.id.tv_confirm)
    private val tvPrompt:TextView by bindView(R.id.tv_prompt)

    /**
     * Handed to the header in initData, so header events only reach this screen after that call;
     * each callback turns a header event into a reload or a visibility change.
     */
    private val headerListener = object : SwapAssetTransferHeaderView.TransferCallback {
        override fun onRightChanged(isNormal: Boolean) {
            // The coin row is shown only for the normal right-side mode; onMarginSelected also
            // shows it before it loads the pairs.
            llLeverageCoin?.visibility = if (isNormal) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        override fun onPreviewDismissed() {
            refreshPromptVisibility()
        }

        // A new account pair can change which coins are allowed, so the currency list is fetched
        // again, and that response reloads the balance.
        override fun onAccountsChanged(from: Int, to: Int) {
            requestSupportCurrency(from, to)
        }

        override fun onMarginSelected() {
            llLeverageCoin.visibility = View.VISIBLE
            loadCoinPairs()
        }

        override fun onEmptyListClick() {
            loadTransferTargets()
        }

        // The balance depends on the header's from and to accounts, so it is fetched again; the
        // prompt is rechecked because it depends on the target account.
        override fun onSelectionFinished() {
            loadAvailableBalance()
            refreshPromptVisibility()
        }

        // Stored only; initData is the only reader, so a value set here does not re-run
        // selectTransferType.
        override fun onTargetTypeChanged(targetType: Int) {
            transferType = targetType
        }

    }

    @JvmField var transferType: Int = 2

    /**
     * Zero means no margin pair is chosen yet; loadCoinPairs then picks a pair by matching
     * symbolName instead of by id.
     */
    @JvmField var productId: Int = 0
    @JvmField var symbolId: Int = 0
    @JvmField var symbolName = "BTC"
    private val symbolIdKey = "symbol_id"

    /**
     * Stays empty until a balance response arrives, so tapping "all" before that clears the amount
     * field.
     */
    private var maxAmount: String = ""

    var selectedPair: CoinPairsBean.CoinPairsItem? = null
    var selectedOther: CoinSelectBean.Other? = null

    var coinPairsResp: CoinPairsBean.CoinPairsResp? = null

    /**
     * The header must get its type and listener first, because the loads and the prompt check
     * below read the header's accounts and base type.
     */
    override fun initData() {
        atHeader.selectTransferType(transferType, headerListener)

        tvCoinSelect.text = symbolName.uppercase()
        loadTransferTargets()
        bindClickListeners()

        loadAvailableBalance()

        refreshPromptVisibility()
    }

    /**
     * A response with code 0 is appended to the header's existing mTypeList, and the popup is then
     * given the whole list; a non-zero code or null data leaves both unchanged.
     */
    private fun loadTransferTargets() {
        val service = ServiceManager.getService(ApiService::class.java)
        service.loadTransferTarget()
            .subscribe(object : HttpCallback<BaseResp<ArrayList<TransferTypeBean>>>(this) {
                override fun onFail(e: HttpException): Boolean {
                    return false
                }

                override fun onResponse(response: BaseResp<ArrayList<TransferTypeBean>>?): Boolean {
                    response?.data?.apply {
                        if (response.code == 0) {
                            // Offer every target except the header's base transfer type
                            val other = filter { it.target != atHeader.getMBaseTransferType().toString() }.toMutableList()
                            atHeader.mTypeList.addAll(other)
                            atHeader.mTransferTypeWindow.setTransferTypes(atHeader.mTypeList)
                        }
                    }
                    return false
                }
            })
    }

    /**
     * The query uses the current symbolId, productId and header accounts, so callers run it again
     * after any of these change.
     */
    private fun loadAvailableBalance() {
        val service = ServiceManager.getService(C2CApiService::class.java)
        service.loadAvailableBalance(symbolId, productId, atHeader.getMFrom(), atHeader.getMTo())
            .subscribe(object : HttpCallback<BaseResp<AvailableUserBalance>>(this, true) {
                override fun onFail(e: HttpException): Boolean {
                    return true
                }

                override fun onResponse(response: BaseResp<AvailableUserBalance>?): Boolean {
                    if (response?.code == 0) {
                        response.data?.apply {
                            maxAmount = this.max.toDouble().formatZeroPadded(8)
                            // The label is the prefix, then the formatted max, then the symbol
                            // with no space, e.g. a max of 2 for BTC ends in "2.00000000BTC" if
                            // formatZeroPadded(8) pads to eight decimals.
                            tvAmount.text = getString(R.string.assets_max_transfer) + maxAmount + symbolName
                        }
                    } else {
                        response?.msg?.apply {
                            this.showToastText()
                        }
                    }
                    return false
                }
            })
    }

    /**
     * success runs only for code 0; any other code shows the server message as a toast and the
     * caller's block is skipped.
     */
    private fun requestTransfer(req: OtcTransferReq, success: (BaseResp<Void>) -> Unit) {
        val service = ServiceManager.getService(C2CApiService::class.java)

        service.transfer(req)
            .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                override fun onFail(e: HttpException): Boolean {
                    return true
                }

                override fun onResponse(response: BaseResp<Void>?): Boolean {
                    if (response?.code == 0) {
                        success.invoke(response)
                    } else {
                        response?.msg?.apply {
                            this.showToastText()
                        }
                    }
                    return false
                }
            })
    }

    private fun bindClickListeners() {
        tvCoinSelect.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A margin account passes the pair's product and coin (type 7); other accounts
                // pass both account ids (type 8). Both use request 1001, which onActivityResult
                // handles.
                if(atHeader.isMarginSelected()){
                    val intent = Intent(this@SwapAssetsTransferActivity, SwapCoinSelectActivity::class.java)
                    intent.putExtra("type", 7)
                    intent.putExtra("product_id", productId)
                    intent.putExtra("symbol_id", symbolId)
                    startActivityForResult(intent, 1001)
                }else{
                    val intent = Intent(this@SwapAssetsTransferActivity, SwapCoinSelectActivity::class.java)
                    intent.putExtra("type", 8)
                    intent.putExtra("symbol_from", atHeader.getMFrom())
                    intent.putExtra("symbol_to", atHeader.getMTo())
                    intent.putExtra(symbolIdKey, symbolId)
                    startActivityForResult(intent, 1001)

                }

            }
        })

        tvAmountAll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               // Cursor goes to the end so the user can edit the filled-in maximum.
               etAmountTransfer.setText(maxAmount)
               etAmountTransfer.setSelection(maxAmount.length)
            }
        })

        tvConfirm.setOnClickListener(TransferClickListener(this))

        // The pair picker gets type 6 and returns through request 123 with a new product_id.
        tvLeverageCoin.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@SwapAssetsTransferActivity, SwapCoinSelectActivity::class.java)
                intent.putExtra("type", 6)
                intent.putExtra("product_id", productId)
                startActivityForResult(intent, 123)
            }
        })

    }

    /**
     * Picks the margin pair and then the coin inside it. Example: productId 0 and symbolName "BTC"
     * selects the last pair whose symbol contains "btc" in any case, or the first pair if none
     * matches. A non-zero productId keeps the previous selectedPair when no pair has that id.
     */
    private fun loadCoinPairs() {
        CoinPairsManager.queryMarginPairs(false) {
            coinPairsResp = it
            it?.apply {
                if (isNotEmpty()) {
                    if (productId == 0) {
                        // The last pair whose symbol contains the current coin wins
                        forEach {
                            if (it.symbol?.contains(symbolName, true) == true) {
                                selectedPair = it
                            }
                        }
                        if(selectedPair == null){
                            selectedPair = this[0]
                        }
                        productId = selectedPair?.productId ?: 0
                    } else {
                        forEach {
                            if (it.productId == productId) {
                                selectedPair = it
                            }
                        }
                    }
                    selectedPair?.let {
                        tvLeverageCoin.text = formatPair(it)
                    }
                }
            }
            // Runs even when the pair list is null or empty, and then uses whatever selectedPair
            // already holds.
            CoinSelectManager.instance.loadCoins { response ->
                val symbol = selectedPair?.symbol ?: ""
                val coinName = prefixBeforeSeparatorUpper(symbol)
                // The pair's symbol prefix, upper-cased, is compared with each coin symbol; the
                // last match wins, and selectedOther keeps its old value when nothing matches.
                response.filterValues {
                    it.symbol == coinName
                }.forEach {
                    selectedOther = it.value
                }
                symbolName = selectedOther?.symbol ?: ""
                // Gets -1 and an empty name only if no coin has ever matched.
                symbolId = selectedOther?.id ?: -1
                tvCoinSelect.text = symbolName.uppercase()
                loadAvailableBalance()
            }
        }
    }

    /**
     * On a non-zero code or null data, it returns before reloading the balance. Otherwise, if the
     * list lacks the current symbolId, it switches to the first currency. That name is shown as
     * given, without the upper-casing used elsewhere.
     */
    private fun requestSupportCurrency(from: Int, to: Int) {
        val apiService = ServiceManager.getService(ApiService::class.java)
        apiService.loadSupportCurrency(from, to, false)
            .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this) {

                override fun onException(e: Throwable): Boolean {
                    return true
                }

                override fun onResponse(response: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
                    if (response?.code != 0 || response?.data == null) {
                        return true
                    }
                    response?.data?.apply {
                        if (isNotEmpty() && isNotEmpty()) {
                            // Fall back to the first supported currency if the current one is not supported
                            val currency = filter {
                                it.currencyId == symbolId
                            }.firstOrNull()
                            currency ?: let {
                                symbolId = get(0).currencyId
                                symbolName = get(0).currency
                                tvCoinSelect.text = symbolName
                            }
                       }
                    }
                    // Runs after a possible coin switch, so the balance is for the coin now shown.
                    loadAvailableBalance()
                    return true
                }

            })
    }

    /**
     * Reads the activity's fields at click time. Empty input shows the failure toast. Text that
     * does not parse, such as "abc", or that parses to zero gives 0.0, and then no request is sent
     * and no message is shown.
     */
    private class TransferClickListener(val activity: SwapAssetsTransferActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if(activity.etAmountTransfer.text.isEmpty()){
                R.string.assets_transfer_failed.showToastRes()
                return
            }
            var req = OtcTransferReq()
            req.transferFrom = activity.atHeader.getMFrom()
            req.transferTo = activity.atHeader.getMTo()
            req.currencyId = activity.symbolId
            req.amount = activity.etAmountTransfer.text.toString().toDoubleOrNull() ?: 0.0
            if(req.amount != 0.0){
                req.productId = activity.productId
                // On success the field is cleared and the balance reloaded, so the max shown
                // reflects the transfer.
                activity.requestTransfer(req){
                    R.string.assets_transfer_success.showToastRes()
                    activity.etAmountTransfer.setText("")
                    activity.loadAvailableBalance()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 123: leverage pair chosen
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            intent?.apply {

                productId = getIntExtra("product_id",0)
                loadCoinPairs()
                loadAvailableBalance()
            }
        }
        // 1001: coin chosen
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            intent?.apply {
                // A missing name keeps the old one, but a missing id becomes 0.
                symbolName = getStringExtra("symbol_name") ?: symbolName
                symbolId = getIntExtra(symbolIdKey,0)
                tvCoinSelect.text = symbolName
                loadAvailableBalance()
            }
        }
    }

    /**
     * The hint is shown only when the header's target account id is 4.
     */
    fun refreshPromptVisibility() {
        tvPrompt.visibility = if (atHeader.getMTo() == 4) View.VISIBLE else View.GONE
    }
}
