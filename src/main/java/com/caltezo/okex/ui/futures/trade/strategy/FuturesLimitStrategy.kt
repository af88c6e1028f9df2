/*
 * Limit-order entry panel for futures: the user types a price and an amount, or taps one of three
 * quick-price buttons (bbo, bid1, ask1) that stands in for the typed price. Text listeners and
 * button clicks write the shared fields priceText, amountText and selectedIndex, then call
 * updateLabel. updateLabel refreshes the equivalent-value label and tells mListener whether submit
 * is allowed. sendOrder builds a FutureTradeLimitReq from that same state, sends it through
 * ApiService and hands a non-null response to mListener.onOrderResult. The lateinit views are
 * bound only in inflateLayout, so the other methods need it to have run first.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import java.math.BigDecimal

class FuturesLimitStrategy(context: Context) : BaseStrategyView(context) {
    private lateinit var inputPriceView: FuturesInputView
    private lateinit var inputNumberView: FuturesInputView
    private lateinit var bboView: TextView
    private lateinit var bid1View: TextView
    private lateinit var ask1View: TextView
    private lateinit var tipsView: TextView

    private var amountText: String = ""
    private var priceText: String = ""

    // 0 bbo  1 bid 2 ask
    private var selectedIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.view_limit_futures_stategy
    }

    override fun inflateLayout() {
        super.inflateLayout()
        inputPriceView = findView(R.id.input_price)
        inputNumberView = findView(R.id.input_number)
        bboView = findView(R.id.bbo)
        bid1View = findView(R.id.bid1)
        ask1View = findView(R.id.ask1)
        tipsView = findView(R.id.tv_tips)
        // Setting even an empty listener makes the tips view clickable, so taps on it are consumed
        // here.
        tipsView.setOnClickListener { }
        bboView.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                hideKeyboard()
                // Tapping the button that is already highlighted clears the choice (-1), otherwise
                // it selects this one. updateTips then syncs isSelected, which is what this check
                // reads next time.
                selectedIndex = if (bboView.isSelected) -1 else 0
                updateTips()
            }
        })
        bid1View.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                hideKeyboard()
                selectedIndex = if (bid1View.isSelected) -1 else 1
                updateTips()
            }
        })
        ask1View.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                hideKeyboard()
                selectedIndex = if (ask1View.isSelected) -1 else 2
                updateTips()
            }
        })
        inputPriceView.setOnTextChangedListener {
            priceText = it
            updateLabel()
        }
        inputNumberView.setOnTextChangedListener {
            // When validation fails, the field is rewritten to MAX_AMOUNT and amountText keeps its
            // previous value on this pass.
            if (!validateAmount(it)) {
                inputNumberView.setText("$MAX_AMOUNT")
            } else {
                amountText = it
                updateLabel()
            }
        }
    }

    private fun updateTips() {
        when (selectedIndex) {
            0 -> {
                tipsView.visibility = VISIBLE
                tipsView.text = bboView.text
            }
            1 -> {
                tipsView.visibility = VISIBLE
                tipsView.text = bid1View.text
            }
            2 -> {
                tipsView.visibility = VISIBLE
                tipsView.text = ask1View.text
            }
            else -> tipsView.visibility = GONE
        }
        // Highlight flags are derived from the single index, so at most one button shows as
        // selected at a time.
        bboView.isSelected = selectedIndex == 0
        bid1View.isSelected = selectedIndex == 1
        ask1View.isSelected = selectedIndex == 2
        updateLabel()
    }

    override fun setPrice(price: Double) {
        mCoinItem?.let {
            inputPriceView.setText(formatTruncated(it.maxPriceDigit, price))
            updateLabel()
        }
    }

    fun updateLabel() {
        when (selectedIndex) {
            0 -> inputNumberView.setLabel(formatEquivalent("$mLastPrice", amountText))
            1 -> inputNumberView.setLabel(formatEquivalent("$mBidPrice", amountText))
            2 -> inputNumberView.setLabel(formatEquivalent("$mAskPrice", amountText))
            else -> inputNumberView.setLabel(formatEquivalent(priceText, amountText))
        }
        // Elvis binds tighter than the comparison, so unparseable text counts as 0. Submit is
        // enabled when the amount is above 0 and either a button is chosen or the typed price is
        // positive. For example, priceText "" with selectedIndex 1 and amountText "5" enables it,
        // while amountText "0" disables it.
        if (priceText.toDoubleOrNull() ?: .0 > 0 || selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2) {
            if (amountText.toDoubleOrNull() ?: .0 > 0) {
                mListener?.onSubmitEnabledChanged(true)
                return
            }
        }
        mListener?.onSubmitEnabledChanged(false)
    }

    /**
     * A price of -1.0 means no explicit price was passed, so the price comes from the selection.
     * bbo sets matchPrice = 1 instead, bid and ask use mBidPrice and mAskPrice, and no selection
     * uses priceText (0.0 if unparseable). amountText must parse as a number, because BigDecimal
     * throws otherwise.
     */
    private fun buildLimitRequest(type: Int, price: Double): FuturesTradeRequest.FutureTradeLimitReq {
        val req = FuturesTradeRequest.FutureTradeLimitReq()
        when (selectedIndex) {
            0 -> {
                if (price != -1.0) {
                    req.price = price
                } else {
                    req.matchPrice = 1
                }
                if (mUnit == 1) {
                    // With mUnit 1 the amount is whole contracts and any fraction is truncated, so
                    // "5.7" becomes 5. Other units are converted by toContracts using the
                    // reference price, which is 0.0 for bbo.
                    req.amount = BigDecimal(amountText).toInt()
                } else {
                    req.amount = toContracts(BigDecimal(amountText).toDouble(), 0.0)
                }
            }
            1 -> {
                if (price != -1.0) {
                    req.price = price
                } else {
                    req.price = mBidPrice
                }
                if (mUnit == 1) {
                    req.amount = BigDecimal(amountText).toInt()
                } else {
                    req.amount = toContracts(BigDecimal(amountText).toDouble(), BigDecimal(mBidPrice).toDouble())
                }
            }
            2 -> {
                if (price != -1.0) {
                    req.price = price
                } else {
                    req.price = mAskPrice
                }
                if (mUnit == 1) {
                    req.amount = BigDecimal(amountText).toInt()
                } else {
                    req.amount = toContracts(BigDecimal(amountText).toDouble(), BigDecimal(mAskPrice).toDouble())
                }
            }
            else -> {
                if (price != -1.0) {
                    req.price = price
                } else {
                    req.price = priceText.toDoubleOrNull() ?: 0.0
                }
                if (mUnit == 1) {
                    req.amount = BigDecimal(amountText).toInt()
                } else {
                    req.amount = toContracts(BigDecimal(amountText).toDouble(), BigDecimal(priceText).toDouble())
                }
            }
        }
        // Price and amount are set before fillRequest receives the order type.
        fillRequest(req, type)
        return req
    }

    /**
     * An empty amount shows a toast and sends nothing. Both callback handlers return false, and a
     * failure only prints the stack trace.
     */
    override fun sendOrder(type: Int, price: Double) {
        if (amountText.isEmpty()) {
            context?.getString(R.string.input_otc_number)?.showToastText()
            return
        }
        val req = buildLimitRequest(type, price)
        WsSessionManager.createService<ApiService>(ApiService::class.java)
                .sendFuturesLimitTrade(req)
                .subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>?>(this@FuturesLimitStrategy) {
                    override fun onFail(ex: HttpException): Boolean {
                        ex.printStackTrace()
                        return false
                    }

                    override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
                        // A null response is dropped without notifying the listener.
                        resp?.run {
                            mListener?.onOrderResult(type, resp)
                        }
                        return false
                    }
                })
    }

    /**
     * The currency is shown uppercased as the price label, and digit is passed straight to the
     * input filter.
     */
    override fun setPriceFormat(nativeCurrency: String, digit: Int) {
        inputPriceView.setLabel(nativeCurrency.uppercase())
        inputPriceView.setInputFilter(digit)
    }

    /**
     * Unit 0 takes the coin code and size digits from FuturesViewConfig, but only when mContract
     * is set. Unit 1 labels the amount in contracts with filter 0, and other values leave the
     * label alone. updateLabel runs in every case to refresh the label and submit state.
     */
    override fun setAmountUnit(unit: Int) {
        when (unit) {
            0 -> {
                if (mContract != null) {
                    val coin = FuturesViewConfig.getInstance().getSymbolCode(mContract!!.symbol)
                    inputNumberView.setLabel(coin.uppercase())
                    inputNumberView.setInputFilter(FuturesViewConfig.getInstance().getSizeDigit(mContract!!.symbol))
                }
            }
            1 -> {
                inputNumberView.setLabel(context.getString(R.string.futures_available_cont))
                inputNumberView.setInputFilter(0)
            }
        }
        updateLabel()
    }

    override fun setLastPrice(price: Double) {
        super.setLastPrice(price)
        // The price is prefilled only when the user has typed none and the field lacks focus. It
        // is the last price times the USD/CNY rate, truncated to maxPriceDigit.
        if (priceText.isEmpty()) {
            if (!inputPriceView.hasContentFocus() && mCoinItem != null) {
                mCoinItem!!.let {
                    inputPriceView.setText(formatTruncated(it.maxPriceDigit, UserExchangeRate.getUsdCnyRate() * price))
                }
            }
        }
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(context.getString(R.string.futures_price_prefix),
                context.getString(R.string.futures_amount_prefix))
    }

    /**
     * Entries follow the order of getLabels: price, then amount. The price entry is the chosen
     * button's text or the typed price with the currency mark. If mUnit is neither 0 nor 1, only
     * the price entry is returned.
     */
    override fun getValues(): ArrayList<String> {
        val values = ArrayList<String>()
        when (selectedIndex) {
            0 -> values.add(bboView.text.toString())
            1 -> values.add(bid1View.text.toString())
            2 -> values.add(ask1View.text.toString())
            else -> values.add("${mCoinItem?.nativeCurrencyMark}$priceText")
        }
        when (mUnit) {
            0 -> values.add("${mCoinItem?.symbolMark}$amountText")
            1 -> values.add("$amountText${context.getString(R.string.futures_available_cont)}")
        }
        return values
    }

    /**
     * Only the two inputs are cleared. selectedIndex and the button highlight stay as they were.
     */
    override fun reset() {
        inputPriceView.setText("")
        inputNumberView.setText("")
    }

    /**
     * The amount is written through formatAmount into the field, so it goes through the same text
     * path as typed input.
     */
    override fun setAmount(amount: Double) {
        inputNumberView.setText(formatAmount(amount))
    }
}
