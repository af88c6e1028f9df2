/*
 * Collects a trailing order's trigger price, callback rate and amount from three inputs, and
 * copies each accepted edit into a string field. After each accepted edit it reports the submit
 * state to the listener. getLabels and getValues give matching summary rows. sendOrder builds a
 * request from the stored strings, with the rate as a fraction, and sends it through
 * sendFuturesTradeTrack. The result goes back to the same listener via onOrderResult.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradeTrackRequest
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView

/**
 * 跟踪委托-交易UI类
 */
class TrailStrategy(context: Context) : BaseStrategyView(context) {
    private lateinit var trailPriceInput: FuturesInputView  //跟踪价格输入
    private lateinit var trailRateInput: FuturesInputView   //跟踪回调比例输入
    private lateinit var numberInput: FuturesInputView  //委托数量输入

    /**
     * Raw text of the three inputs, where an empty string means nothing was entered; checkInputs,
     * getValues and buildTrackRequest read these fields, not the views.
     */
    private var price: String = ""
    private var rate: String = ""
    private var amount: String = ""

    override fun inflateLayout() {
        super.inflateLayout()

        trailPriceInput = findView(R.id.input_trail_price)
        trailRateInput = findView(R.id.input_trail_rate)
        numberInput = findView(R.id.input_number)

        trailPriceInput.setOnTextChangedListener {
            price = it
            checkInputs()
        }
        trailRateInput.setOnTextChangedListener {
            // A rate above 5 is replaced with "5" and a toast is shown, so "7.5" becomes "5"; this
            // branch neither assigns rate nor calls checkInputs, so only texts of 5 or less are
            // stored here.
            if (it.isNotEmpty() && it.toDouble() > 5) {
                trailRateInput.setText("5")
                (context.getString(R.string.futures_trade_edit_error_trail_callback_rate, 5))?.showToastText()
            } else {
                rate = it
                checkInputs()
            }

        }
        numberInput.setOnTextChangedListener {
            // Text rejected by validateAmount is replaced with MAX_AMOUNT instead of being stored
            // in amount.
            if (!validateAmount(it)) {
                numberInput.setText("$MAX_AMOUNT")
            } else {
                amount = it
                checkInputs()
            }
        }
        trailRateInput.setInputFilter(1)
    }

    override fun reset() {
        trailPriceInput.setText("")
        trailRateInput.setText("")
        numberInput.setText("")
    }

    override fun setAmount(value: Double) {
        numberInput.setText(formatAmount(value))
        checkInputs()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_trail_futures_stategy
    }

    override fun setPriceFormat(nativeCurrency: String, digit: Int) {
        trailPriceInput.setLabel(nativeCurrency.uppercase())
        trailPriceInput.setInputFilter(digit)
    }

    override fun getValues(): ArrayList<String> {
        return arrayListOf<String>().apply {
            // Entries line up index by index with getLabels: the price with the currency mark,
            // then the rate with a percent sign, then the amount in a form chosen by mUnit; for a
            // unit other than 0 or 1 only two entries are added.
            add(mCoinItem?.nativeCurrencyMark + "" + price)
            add("$rate%")
            when (mUnit) {
                0 -> {
                    add(mCoinItem?.symbolMark + "" + amount)
                }
                1 -> {
                    add(amount + context.getString(R.string.futures_available_cont))
                }
            }
        }
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(
                context.getString(R.string.futures_trail_trigger_price),
                context.getString(R.string.futures_trail_callback_rate),
                context.getString(R.string.futures_amount_prefix)
        )
    }

    fun checkInputs() {
        if (amount.isNotEmpty() && price.isNotEmpty() && rate.isNotEmpty() && amount.toDouble() > 0 && price.toDouble() > 0 && rate.toDouble() > 0) {
            mListener?.onSubmitEnabledChanged(true)
        } else {
            mListener?.onSubmitEnabledChanged(false)
        }
    }

    override fun setAmountUnit(unit: Int) {
        when (unit) {
            0 -> {
                // For unit 0 the label and the setInputFilter value come from the selected
                // contract via ContractSelector, and nothing changes while mContract is null; unit
                // 1 uses the contracts label and passes 0 to setInputFilter.
                if (mContract != null)
                    numberInput.apply {
                        setLabel(ContractSelector.getInstance().getLowerSymbolCode(mContract!!.id).uppercase())
                        setInputFilter(ContractSelector.getInstance().getSizeDigit(mContract!!.symbol))
                    }
            }

            1 -> {
                numberInput.apply {
                    setLabel(context.getString(R.string.futures_available_cont))
                    setInputFilter(0)
                }
            }
        }
    }

    /**
     * The order is built from the stored text fields. The price argument is not read here.
     */
    override fun sendOrder(type: Int, price: Double) {
        WsSessionManager.createService(ApiService::class.java)
                .sendFuturesTradeTrack(buildTrackRequest(type = type))
                .subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this) {
                    override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
                        // A null response is dropped without notifying the listener.
                        resp?.let { mListener?.onOrderResult(type, it) }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        ex.printStackTrace()
                        return false
                    }
                })
    }

    private fun buildTrackRequest(type: Int): TradeTrackRequest.TradeTrackReq {
        val req = TradeTrackRequest.TradeTrackReq()
        req.price = price.toDouble()
        req.amount = parseContracts(amount, "0.0")
        // The rate is typed as a percentage and sent as a fraction, so "2.5" gives 0.025.
        req.range = rate.toDouble() / 100
        fillRequest(req, type)
        return req
    }
}
