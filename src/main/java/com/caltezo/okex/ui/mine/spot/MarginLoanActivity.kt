/*
 * Runs a margin screen where the user either borrows a currency against a trading-pair account or
 * repays what is owed, depending on mode (0 borrow, 1 repay). initData sets labels for the mode
 * and calls loadCoinPairs. That resolves the selected pair from productId, then looks up the
 * matching coin to set symbolId, then calls loadMaxLoan or loadMarginAccount. The network
 * callbacks fill maxAmount, inputAmount and maxValue, which the "all" button and labels read
 * later. The selection screens report back through onActivityResult using request codes 123 and
 * 456, which repeat the lookups. mode is read in initData and onResume, so it needs its final
 * value before they run.
 */
package com.caltezo.okex.ui.mine.spot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.spot.AccountsRepayReq
import com.caltezo.biz.bean.spot.MarginAccountResp
import com.caltezo.biz.bean.spot.MarginLoanReq
import com.caltezo.biz.bean.spot.MaxLoanReq
import com.caltezo.biz.bean.spot.MaxLoanResp
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDecimalTrimmed
import com.caltezo.core.ktx.formatPercentFourDecimals
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.ktx.prefixBeforeSeparatorUpper
import com.caltezo.core.ktx.roundDouble
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.coin.formatPair
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import java.math.BigDecimal

class MarginLoanActivity : BaseActivity(), Trackable {

    private val layoutId = R.layout.activity_margin_loan

    /**
     * Currency id sent with loan, repay and max-loan requests. It stays null until a coin lookup
     * or a currency selection sets it, and loadMaxLoan does nothing while it is null.
     */
    var symbolId: Int? = null

    val lytSelectProduct by bindView<LinearLayout>(R.id.lyt_select_product)
    val tvProduct by bindView<TextView>(R.id.tv_product)
    val lytCurrency by bindView<LinearLayout>(R.id.lyt_currency)
    val tvLoanCurrency by bindView<TextView>(R.id.tv_loan_currency)
    val tvMarginRate by bindView<TextView>(R.id.tv_margin_rate)
    val etCount by bindView<EditText>(R.id.et_count)
    val tvCountPrompt by bindView<TextView>(R.id.tv_count_prompt)
    val tvCountMax by bindView<TextView>(R.id.tv_count_max)
    val tvCountAll by bindView<TextView>(R.id.tv_count_all)
    val btnOk by bindView<Button>(R.id.btn_ok)
    val appBar by bindView<AppBarView>(R.id.v_app_bar)
    val llLoad by bindView<LinearLayout>(R.id.ll_load)
    val llRepay by bindView<LinearLayout>(R.id.ll_repay)
    val tvRepayMust by bindView<TextView>(R.id.tv_repay_must)
    val etRepay by bindView<EditText>(R.id.et_repay)
    val productLabel by bindView<TextView>(R.id.tv_product_label)
    val currencyLabel by bindView<TextView>(R.id.tv_currency_label)

    var coinPairs: CoinPairsBean.CoinPairsResp? = null
    /**
     * A value of 0 makes loadCoinPairs pick the first margin pair and write its productId back
     * here.
     */
    @JvmField
    var productId = 0//产品标识
    @JvmField
    var mode = 0//0 杠杆借币 1 杠杆还币 默认借币
    var selectedCoinItem: CoinPairsBean.CoinPairsItem? = null
    var selectedOther: CoinSelectBean.Other? = null
    var symbolName: String? = null
    /**
     * Maximum borrowable amount, formatted to at most 8 decimals by loadMaxLoan; the "all" button
     * copies it into etCount in borrow mode.
     */
    var maxAmount: String? = ""
    /**
     * Available balance of the selected currency in repay mode, as a trimmed 8-decimal string.
     * loadMarginAccount resets it to null before each reading.
     */
    var inputAmount: String? = null
    /**
     * Amount owed, calculated as borrow plus interest and rounded to 8 decimals; it is 0.0 until a
     * matching balance is found.
     */
    var maxValue: Double? = 0.0

    override fun getLayoutId() = layoutId

    override fun initData() {
        updateTitles()
        loadCoinPairs()
        lytSelectProduct.setOnClickListener { openProductSelect() }
        lytCurrency.setOnClickListener { openCurrencySelect() }
        // In borrow mode the whole max is filled in. In repay mode the smaller of available and
        // owed is filled in, and nothing happens when the available balance is empty or zero.
        tvCountAll.setOnClickListener {
            if (mode == 0) {
                etCount.setText(maxAmount)
                etCount.setSelection(maxAmount!!.length)
            } else {
                if (!inputAmount.isNullOrEmpty() && inputAmount!!.toDouble() > 0) {
                    // For example, available 5 and owed 3.2 fills formatUp(8, 3.2), while
                    // available 1.5 and owed 3.2 fills formatTruncated(8, 1.5).
                    etRepay.setText(if (inputAmount!!.toDouble() >= maxValue!!) formatUp(8, maxValue!!) else formatTruncated(8, inputAmount!!.toDouble()))
                    etRepay.setSelection(etRepay.text.length)
                }
            }
        }

        // Setting a listener makes the prompt clickable, so taps on it are taken with no action.
        tvCountPrompt.setOnClickListener(EmptyClickListener)
        btnOk.setOnClickListener {
            if (mode == 0) {
                onLoadClicked()
            } else {
                onRepayClicked()
            }
        }
        // The sub-action that opens history is only made visible in borrow mode by updateTitles.
        appBar.setSubDoListener {
            ORouter.create(this@MarginLoanActivity).nav("spot_leverage_history")
        }
    }

    /**
     * Chooses titles and labels once, from the mode at init time; changing mode later does not
     * relabel the screen.
     */
    private fun updateTitles() {
        if (mode == 0) {
            appBar.title = getString(R.string.spot_margin_loan)
            productLabel.text = getString(R.string.spot_loan_account)
            currencyLabel.text = getString(R.string.margin_currency)
            tvCountPrompt.text = getString(R.string.margin_loan_max)
            appBar.setSubDoVisible(View.VISIBLE)
        } else {
            appBar.title = getString(R.string.spot_margin_repay)
            productLabel.text = getString(R.string.margin_account_repay)
            currencyLabel.text = getString(R.string.margin_currency_repay)
            tvCountPrompt.text = getString(R.string.margin_repay_max)
            appBar.setSubDoVisible(View.GONE)
        }
    }

    /**
     * Hides the keyboard first. Empty input does nothing, and text that does not parse as a number
     * returns without a request or message.
     */
    private fun onRepayClicked() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(btnOk.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        if (etRepay.text.toString().isNotEmpty()) {
            var amountProvide = etRepay.text.toString().toDoubleOrNull() ?: return
            val req = AccountsRepayReq()
            req.productId = productId
            req.currencyId = symbolId!!
            // Going through BigDecimal.toPlainString avoids exponent notation, so 1.0E-7 is sent
            // as "0.0000001".
            req.amount = amountProvide.toBigDecimal().toPlainString()
            ServiceManager.getService(SpotApiService::class.java).marginAccountsRepay(req)
                    .subscribe(object : HttpCallback<BaseResp<Void>>(this@MarginLoanActivity, true) {
                        override fun onResponse(t: BaseResp<Void>?): Boolean {
                            if (t != null && t.code == 0) {
                                getString(R.string.margin_repay_success).showToastText()
                                etRepay.setText("")
                                // After a successful repay, the account is reloaded so the owed
                                // and available figures reflect the new balance.
                                loadMarginAccount()
                            } else {
                                t?.msg!!.showToastText()
                            }
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            return false
                        }
                    })
        }
    }

    /**
     * Same flow as onRepayClicked, but it posts a loan request and afterwards refreshes the
     * borrowable maximum instead of the account.
     */
    private fun onLoadClicked() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(btnOk.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        if (etCount.text.toString().isNotEmpty()) {
            val req = MarginLoanReq()
            req.productId = productId
            req.currencyId = symbolId!!
            req.amount = (etCount.text.toString().toDoubleOrNull() ?: return).toBigDecimal().toPlainString()
            ServiceManager.getService(SpotApiService::class.java).marginAccountsLoan(req)
                    .subscribe(object : HttpCallback<BaseResp<Void>>(this@MarginLoanActivity, true) {
                        override fun onResponse(t: BaseResp<Void>?): Boolean {
                            if (t != null && t.code == 0) {
                                getString(R.string.margin_loan_success).showToastText()
                                etCount.setText("")
                                loadMaxLoan()
                            } else {
                                t?.msg!!.showToastText()
                            }
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            return false
                        }
                    })
        }
    }

    /**
     * Runs twice in a chain: first the margin pairs, then the full coin list. The currency lookup
     * and the follow-up request only run when the pair list is not empty and a pair is selected.
     */
    private fun loadCoinPairs() {
        CoinPairsManager.queryMarginPairs {
            coinPairs = it
            coinPairs?.apply {
                if (this.isNotEmpty()) {
                    if (productId == 0) {
                        selectedCoinItem = coinPairs?.get(0)
                        productId = selectedCoinItem?.productId!!
                    } else {
                        // If several pairs share the productId, the last one wins. If none match,
                        // selectedCoinItem keeps its earlier value.
                        coinPairs?.filter { it.productId == productId }?.forEach {
                            selectedCoinItem = it
                        }
                    }
                    CoinSelectManager.instance.loadCoins {
                        //把接口产品标识转成货币标识，获取货币信息
                        selectedCoinItem?. apply {
                            // The pair's symbol is reduced by prefixBeforeSeparatorUpper, and the
                            // result is compared against each coin's symbol to find the currency
                            // of this pair.
                            val symbol = prefixBeforeSeparatorUpper(selectedCoinItem?.symbol!!)
                            // A LinkedHashMap keeps the coin list's order, so the forEach below
                            // leaves selectedOther as the last matching coin. With no match, the
                            // earlier selectedOther and its symbol and id stay in place.
                            val map = LinkedHashMap<Int, CoinSelectBean.Other>()
                            it.filter {
                                it.value.symbol == symbol
                            }.forEach {
                                map[it.key] = it.value
                            }
                            map.forEach { selectedOther = it.value }
                            symbolName = selectedOther?.symbol
                            symbolId = selectedOther?.id
                            if (mode == 0) {
                                loadMaxLoan()
                            } else {
                                loadMarginAccount()
                            }
                            // Runs after the follow-up request has started, so the labels show the
                            // new pair before its amounts arrive.
                            updateLabels()
                        }
                    }
                }
            }
        }
    }

    /**
     * The currency text is always overwritten, even with null, while the pair and rate labels are
     * only changed when their source is set.
     */
    private fun updateLabels() {
        if (selectedCoinItem != null) tvProduct.text = getString(R.string.spot_margin_account) + formatPair(selectedCoinItem!!)
        tvLoanCurrency.text = symbolName
        if (selectedOther != null) tvMarginRate.text = selectedOther!!.marginInterestRate.formatPercentFourDecimals()
    }

    /**
     * Reads only the first account in the response and, within it, balances whose currencyId
     * equals symbolId.
     */
    private fun loadMarginAccount() {
        ServiceManager.getService(SpotApiService::class.java).getMarginAccount(selectedCoinItem?.symbol)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<MarginAccountResp>>>(this@MarginLoanActivity, true) {
                    override fun onResponse(t: BaseResp<ArrayList<MarginAccountResp>>?): Boolean {
                        // Resetting everything to zero before parsing makes sure no figures from
                        // an earlier currency remain when no balance matches.
                        tvCountMax.text = "0"
                        inputAmount = null
                        maxValue = 0.0
                        tvRepayMust.text = "0"
                        if (t != null && t.code == 0) {
                            t.data[0].balanceList!!.filter { it.currencyId == symbolId }.forEach {
                                inputAmount = it.available?.formatDecimalTrimmed(8)
                                // For example, borrow "2.5" and interest "0.0000123" give maxValue
                                // 2.5000123.
                                maxValue = ((BigDecimal(it.borrow!!).add(BigDecimal(it.interest!!))).toDouble()).roundDouble(8)
                                // Shows the smaller of available and owed. With available 10 and
                                // owed 2.5000123, it shows "2.5000123" followed by symbolName.
                                // stripTrailingZeros turns 2.50 into "2.5".
                                tvCountMax.text = "${if (inputAmount!!.toDouble() >= maxValue!!) maxValue!!.toBigDecimal().stripTrailingZeros().toPlainString() else inputAmount}$symbolName"
                                // The owed amount goes through formatUp, while the available
                                // figure shown elsewhere is truncated.
                                tvRepayMust.text = formatUp(8, maxValue!!)
                            }
                        } else {
                            t?.msg!!.showToastText()
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    /**
     * Does nothing until symbolId is known, so the first call made before the coin lookup is
     * skipped.
     */
    private fun loadMaxLoan() {
        if (symbolId != null) {
            val req = MaxLoanReq()
            req.currencyId = symbolId!!
            req.productId = productId
            ServiceManager.getService(SpotApiService::class.java).loadMaxLoan(req)
                    .subscribe(object : HttpCallback<BaseResp<MaxLoanResp>>(this@MarginLoanActivity, true) {
                        override fun onResponse(t: BaseResp<MaxLoanResp>?): Boolean {
                            if (t != null && t.code == 0) {
                                maxAmount = t.data.max.formatDecimalTrimmed(8)
                                tvCountMax.text = "$maxAmount${symbolName}"
                            } else {
                                // On an error code the max text is cleared, and the toast appears
                                // only when a message is present.
                                tvCountMax.text = ""
                                t?.msg?.apply {
                                    this.showToastText()
                                }
                            }
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            return false
                        }
                    })
        }
    }

    /**
     * The request code 123 must match the product branch in onActivityResult.
     */
    private fun openProductSelect() {
        val selectProduct = Intent(this, CoinSelectActivity::class.java)
        selectProduct.putExtra("type", 6)
        selectProduct.putExtra("product_id", productId)
        startActivityForResult(selectProduct, 123)
    }

    /**
     * The request code 456 must match the currency branch in onActivityResult. The current
     * productId and symbolId are passed along as well.
     */
    private fun openCurrencySelect() {
        val selectCurrency = Intent(this, CoinSelectActivity::class.java)
        selectCurrency.putExtra("type", 7)
        selectCurrency.putExtra("product_id", productId)
        selectCurrency.putExtra("symbol_id", symbolId)
        startActivityForResult(selectCurrency, 456)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123: product selected, 456: currency selected
        if (resultCode == Activity.RESULT_OK && requestCode == 123 && data != null) {
            // A missing extra gives 0, which makes loadCoinPairs fall back to the first pair and
            // look up its currency again.
            productId = data.getIntExtra("product_id", 0)
            loadCoinPairs()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 456 && data != null) {
            symbolName = data.getStringExtra("symbol_name")
            // getIntExtra defaults to 0, so symbolId is never null after this branch, even if the
            // extra is missing.
            symbolId = data.getIntExtra("symbol_id", 0)
            if (mode == 0) loadMaxLoan() else loadMarginAccount()
            // The coin list is fetched again only to get the selected coin's interest rate for
            // updateLabels, using symbolId as the map key.
            CoinSelectManager.instance.loadCoins {
                if (symbolId != null) {
                    selectedOther = it[symbolId!!]
                    updateLabels()
                }
            }
        }
    }

    private object EmptyClickListener: View.OnClickListener {
        override fun onClick(p0: View?) {
        }
    }

    /**
     * Shows only the panel for the current mode, and does this again each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        if (mode == 0) {
            llLoad.visibility = View.VISIBLE
            llRepay.visibility = View.GONE
        } else {
            llLoad.visibility = View.GONE
            llRepay.visibility = View.VISIBLE
        }
    }

    companion object
}
