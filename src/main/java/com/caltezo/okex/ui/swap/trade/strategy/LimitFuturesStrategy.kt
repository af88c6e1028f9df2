/*
 * Builds the limit-order form for futures: a price field, an amount field and three quick-price
 * toggles, of which at most one is selected at a time, recorded in selectedIndex. Text listeners
 * copy the field contents into priceText and numberText and call refreshLabels, which relabels the
 * amount field and tells mListener whether an order can be submitted. sendOrder turns this shared
 * state into a request through buildRequest, where every price is divided by the exchange rate,
 * then posts it and reports the result with the price multiplied back. inflateLayout must run
 * before any other method, because every view field is lateinit and set there.
 */
package com.caltezo.okex.ui.swap.trade.strategy

import android.content.Context
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.manager.toContractCount
import com.caltezo.okex.ui.swap.trade.view.FuturesInputView
import com.caltezo.requests.ServiceManager
import java.math.BigDecimal

class LimitFuturesStrategy(context: Context) : BaseStrategyView(context) {
    private lateinit var inputPrice: FuturesInputView
    private lateinit var inputNumber: FuturesInputView
    private lateinit var bbo: TextView
    private lateinit var bid1: TextView
    private lateinit var ask1: TextView
    private lateinit var tvTips: TextView
    private var numberText: String = ""
    private var priceText: String = ""
    /**
     * -1 means no toggle is chosen and the typed price applies; 0, 1 and 2 stand for bbo, bid1 and
     * ask1.
     */
    private var selectedIndex = -1
    override fun getLayoutId(): Int = R.layout.swap_view_limit_futures_stategy

    override fun inflateLayout() {
        super.inflateLayout()
        inputPrice = findView(R.id.input_price)
        inputNumber = findView(R.id.input_number)
        bbo = findView(R.id.bbo)
        bid1 = findView(R.id.bid1)
        ask1 = findView(R.id.ask1)
        tvTips = findView(R.id.tv_tips)
        // Empty listener: the tip consumes its own clicks
        tvTips.setOnClickListener { }
        bbo.setOnClickListener {
            hideKeyboard()
            // Tapping a selected toggle clears the choice, and tapping another one moves it there.
            // Example: with bid1 chosen (1), tapping bid1 gives -1 and tapping ask1 gives 2.
            selectedIndex = if (bbo.isSelected) -1 else 0
            updateSelection()
        }
        bid1.setOnClickListener {
            hideKeyboard()
            selectedIndex = if (bid1.isSelected) -1 else 1
            updateSelection()
        }
        ask1.setOnClickListener {
            hideKeyboard()
            selectedIndex = if (ask1.isSelected) -1 else 2
            updateSelection()
        }
        inputPrice.setOnTextChangedListener {
            priceText = it
            refreshLabels()
        }
        inputNumber.setOnTextChangedListener {
            // An amount that validateAmount rejects is replaced with MAX_AMOUNT, and for this
            // change numberText and the labels stay as they were.
            if (!validateAmount(it)) {
                inputNumber.setText("$MAX_AMOUNT")
                return@setOnTextChangedListener
            }
            numberText = it
            refreshLabels()
        }
    }

    /**
     * Shows the chosen toggle's text in tvTips, or hides tvTips when nothing is chosen. It then
     * sets each toggle's selected flag from selectedIndex and refreshes, so the label and the
     * submit state follow the new price source.
     */
    private fun updateSelection() {
        when (selectedIndex) {
            0 -> {
                tvTips.visibility = View.VISIBLE
                tvTips.text = bbo.text
            }
            1 -> {
                tvTips.visibility = View.VISIBLE
                tvTips.text = bid1.text
            }
            2 -> {
                tvTips.visibility = View.VISIBLE
                tvTips.text = ask1.text
            }
            else -> {
                tvTips.visibility = View.GONE
            }
        }
        bbo.isSelected = selectedIndex == 0
        bid1.isSelected = selectedIndex == 1
        ask1.isSelected = selectedIndex == 2
        refreshLabels()
    }

    override fun setPrice(price: Double) {
        // Does nothing while no contract is set; the price is truncated with the contract's
        // precision from SwapViewConfig.
        mContract?.let {
            inputPrice.setText(formatTruncated(SwapViewConfig.getInstance().getSizePrecisionOf(mContract), price))
            refreshLabels()
        }
    }

    /**
     * The amount label is built from the live price of the chosen toggle (last, bid or ask), or
     * from the typed price when no toggle is chosen. Submitting is allowed when the amount parses
     * above zero and either a toggle is chosen or the typed price parses above zero; empty or
     * unparseable text counts as zero. Example: bid1 chosen with price "" and amount "3" gives
     * true, while the same input with no toggle gives false.
     */
    fun refreshLabels() {
        when (selectedIndex) {
            0 -> inputNumber.setLabel(formatAvailable("$mLastPrice", numberText))
            1 -> inputNumber.setLabel(formatAvailable("$mBidPrice", numberText))
            2 -> inputNumber.setLabel(formatAvailable("$mAskPrice", numberText))
            else -> inputNumber.setLabel(formatAvailable(priceText, numberText))
        }
        if ((priceText.toDoubleOrNull() ?: 0.0) > 0.0 || selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2) {
            if ((numberText.toDoubleOrNull() ?: 0.0) > 0.0) {
                mListener?.onCanSubmitChanged(true)
                return
            }
        }
        mListener?.onCanSubmitChanged(false)
    }

    /**
     * A price of -1.0 means no explicit price was passed, so the price comes from the current
     * selection. numberText must parse as a number, because the BigDecimal constructor throws
     * NumberFormatException on anything else.
     */
    private fun buildRequest(type: Int, price: Double, confirm: Int): SwapFuturesTradeRequest.SwapFutureTradeLimitReq {
        return SwapFuturesTradeRequest.SwapFutureTradeLimitReq().also {
            it.confirm = confirm
            when (selectedIndex) {
                0 -> {
                    if (price != -1.0) {
                        it.price = price
                    } else {
                        // With bbo and no explicit price, no price is set here and match is set to
                        // 1 instead.
                        it.match = 1
                    }
                    // With mUnit 1 the amount is a whole contract count, and BigDecimal.toInt
                    // drops any fraction. Otherwise the coin amount is converted to contracts at
                    // the price divided by the exchange rate, or with no price at the last price.
                    if (mUnit == 1) {
                        it.amount = BigDecimal(numberText).toInt()
                    } else {
                        it.amount = toContractCount(BigDecimal(numberText).toDouble(), if (price != -1.0) price / ExchangeRateHelper.getExchangeRate() else mLastPrice, unitAmount)
                    }
                }
                1 -> {
                    if (price != -1.0) {
                        it.price = price
                    } else {
                        it.price = mBidPrice
                    }
                    if (mUnit == 1) {
                        it.amount = BigDecimal(numberText).toInt()
                    } else {
                        // Converts at the bid price divided by the exchange rate. When the bid is
                        // zero, the conversion falls back to the last price.
                        var conversionPrice = BigDecimal(mBidPrice).toDouble() / ExchangeRateHelper.getExchangeRate()
                        if (conversionPrice == 0.0) {
                            conversionPrice = mLastPrice
                        }
                        it.amount = toContractCount(BigDecimal(numberText).toDouble(), conversionPrice, unitAmount)
                    }
                }
                2 -> {
                    if (price != -1.0) {
                        it.price = price
                    } else {
                        it.price = mAskPrice
                    }
                    if (mUnit == 1) {
                        it.amount = BigDecimal(numberText).toInt()
                    } else {
                        // Same conversion at the ask price, again falling back to the last price
                        // when the result is zero.
                        var conversionPrice = BigDecimal(mAskPrice).toDouble() / ExchangeRateHelper.getExchangeRate()
                        if (conversionPrice == 0.0) {
                            conversionPrice = mLastPrice
                        }
                        it.amount = toContractCount(BigDecimal(numberText).toDouble(), conversionPrice, unitAmount)
                    }
                }
                else -> {
                    if (price != -1.0) {
                        it.price = price
                    } else {
                        it.price = priceText.toDoubleOrNull() ?: 0.0
                    }
                    if (mUnit == 1) {
                        it.amount = BigDecimal(numberText).toInt()
                    } else {
                        // Text that does not parse counts as zero, as above. A zero price falls
                        // back to the last price.
                        var conversionPrice = (priceText.toDoubleOrNull() ?: 0.0) / ExchangeRateHelper.getExchangeRate()
                        if (conversionPrice == 0.0) {
                            conversionPrice = mLastPrice
                        }
                        it.amount = toContractCount(BigDecimal(numberText).toDouble(), conversionPrice, unitAmount)
                    }
                }
            }

            // The price from any branch is divided by the exchange rate exactly once, here, after
            // the fallbacks have been applied to the undivided values. Example: a rate of 7 and a
            // price of 700 put 100 into the request, and sendOrder multiplies by 7 again when it
            // reports the result.
            it.price /= ExchangeRateHelper.getExchangeRate()

            // The order type and the shared request fields are added last, by fillTradeRequest.
            fillTradeRequest(it, type)
        }
    }

    override fun sendOrder(type: Int, price: Double, confirm: Int) {
        // Only an empty amount is caught here: a prompt toast is shown and nothing is sent.
        if (numberText.isEmpty()) {
            context?.getString(R.string.input_otc_number)?.let { it.showToastText() }
            return
        }

        val req = buildRequest(type, price, confirm)
        // A non-null response goes to onSubmitResult with the request price turned back into local
        // currency. A failure only prints its stack trace, and both callbacks return false.
        ServiceManager.getService(SwapApiService::class.java).swapSendFuturesLimitTrade(req).subscribe(object : HttpCallback<BaseResp<SwapBaseFuturesTradeRes>>(this) {
            override fun onResponse(res: BaseResp<SwapBaseFuturesTradeRes>?): Boolean {
                res?.let {
                    mListener?.onSubmitResult(type, it, req.price * ExchangeRateHelper.getExchangeRate())
                }
                return false
            }

            override fun onFail(ex: HttpException): Boolean {
                ex.printStackTrace()
                return false
            }
        })
    }

    override fun bindValue(nativeCurrency: String, filter: Int) {
        // The price field is labelled with the currency in upper case and takes the given filter
        // value.
        inputPrice.setLabel(nativeCurrency.uppercase())
        inputPrice.setInputFilter(filter)
    }

    override fun setAmountUnit(unit: Int) {
        // Unit 0 labels the amount with the contract's base in upper case and uses its size
        // precision as the filter, but only when a contract is set. Unit 1 uses the contracts
        // label and filter value 0. Any other unit only refreshes the labels.
        when (unit) {
            0 -> {
                mContract?.let {
                    inputNumber.setLabel(SwapViewConfig.getInstance().getBaseOf(it.contract).uppercase())
                    inputNumber.setInputFilter(SwapViewConfig.getInstance().getSizePrecisionOf(it))
                }
            }
            1 -> {
                inputNumber.setLabel(context.getString(R.string.futures_available_cont))
                inputNumber.setInputFilter(0)
            }
        }
        refreshLabels()
    }

    override fun setLastPrice(price: Double) {
        super.setLastPrice(price)
        // The last price times the exchange rate fills the price field only while the field is
        // empty, unfocused and a contract is set, so text the user is typing is never overwritten.
        if (priceText.isEmpty() && !inputPrice.hasContentFocus() && mContract != null) {
            inputPrice.setText(formatTruncated(FuturesCoinManager.getSizePrecision(mContract!!), ExchangeRateHelper.getExchangeRate() * price))
        }
    }

    /**
     * Returns the price display first and the amount display second. Unit 0 prefixes the amount
     * with the coin sign (empty when none is found), and unit 1 appends the contracts suffix. For
     * any other unit the list holds only the price.
     */
    override fun getValues(): ArrayList<String> {
        val list = ArrayList<String>()
        when (selectedIndex) {
            0 -> list.add(bbo.text.toString())
            1 -> list.add(bid1.text.toString())
            2 -> list.add(ask1.text.toString())
            else -> list.add(mNativeCurrencyMark + priceText)
        }
        when (mUnit) {
            0 -> {
                var coinSign = ""
                if (mContract != null) {
                    FuturesCoinManager.findCoinByContractItem(mContract!!)?.let {
                        coinSign = it.sign ?: ""
                    }
                }
                list.add("$coinSign$numberText")
            }
            1 -> list.add("$numberText" + context.getString(R.string.futures_available_cont))
        }
        return list
    }

    override fun resetInput() {
        // The emptied price field gives up its focus, so that setLastPrice fills it in again.
        inputPrice.clearFocus()
        inputPrice.setText("")
        inputNumber.setText("")
    }

    override fun setAmount(amount: Double) {
        inputNumber.setText(formatPrice(amount))
    }

    /**
     * Matches getValues in order: the price prefix first, then the amount prefix.
     */
    override fun getLabels(): ArrayList<String> {
        return arrayListOf(
                context.getString(R.string.futures_price_prefix),
                context.getString(R.string.futures_amount_prefix)
        )
    }
}
