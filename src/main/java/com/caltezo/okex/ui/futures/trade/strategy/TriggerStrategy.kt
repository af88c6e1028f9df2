/*
 * Collects a plan order's trigger price, order price and amount, and stores each input's text in a
 * string field. After every accepted edit, refreshState updates the amount label and the submit
 * state. sendOrder sends nothing while any field is empty. Otherwise buildPlanRequest turns the
 * strings into a request for sendFuturesTradePlan, and the result goes to the listener through
 * onOrderResult. getLabels and getValues give matching summary rows.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradePlanRequest
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.ktx.findView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import java.math.BigDecimal

/**
 * 计划委托-交易UI类
 */
class TriggerStrategy(context: Context) : BaseStrategyView(context) {
    override fun getLayoutId() = R.layout.view_trigger_futures_stategy

    private lateinit var triggerPriceInput: FuturesInputView    //触发价格输入
    private lateinit var entrustPriceInput: FuturesInputView    //委托价格输入
    private lateinit var numberInput: FuturesInputView  //委托数量输入

    /**
     * Raw input text, where empty means nothing was entered; isInputEmpty, isValid, getValues and
     * buildPlanRequest read these fields rather than the views.
     */
    private var triggerPrice: String = ""
    private var entrustPrice: String = ""
    private var amount: String = ""

    override fun inflateLayout() {
        super.inflateLayout()

        triggerPriceInput = findView(R.id.input_trigger_price)
        entrustPriceInput = findView(R.id.input_trigger_entrust_price)
        numberInput = findView(R.id.input_number)

        triggerPriceInput.setOnTextChangedListener {
            triggerPrice = it
            refreshState()
        }

        entrustPriceInput.setOnTextChangedListener {
            entrustPrice = it
            refreshState()
        }

        numberInput.setOnTextChangedListener {
            // Text rejected by validateAmount is replaced with MAX_AMOUNT; only accepted text is
            // stored and leads to refreshState.
            if (!validateAmount(it)) {
                numberInput.setText("$MAX_AMOUNT")
            } else {
                amount = it
                refreshState()
            }
        }
    }


    override fun setPriceFormat(nativeCurrency: String, digit: Int) {
        triggerPriceInput.setLabel(nativeCurrency.uppercase())
        // Both price inputs get the same currency label and the same setInputFilter value.
        entrustPriceInput.setLabel(nativeCurrency.uppercase())
        triggerPriceInput.setInputFilter(digit)
        entrustPriceInput.setInputFilter(digit)
    }

    override fun getValues(): ArrayList<String> {
        return arrayListOf<String>().apply {
            add(mCoinItem?.nativeCurrencyMark + "" + triggerPrice)
            add(mCoinItem?.nativeCurrencyMark + "" + entrustPrice)
            // The amount is shown with the symbol mark for unit 0 and with the contracts suffix
            // for unit 1; any other unit adds no amount entry, which leaves two values against
            // three labels.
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
                context.getString(R.string.futures_trigger_price),
                context.getString(R.string.futures_trigger_order_price),
                context.getString(R.string.futures_amount_prefix)
        )
    }

    override fun setAmountUnit(unit: Int) {
        when (unit) {
            0 -> {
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
     * @param price 委托价格，-1.0 时使用输入的委托价格
     */
    private fun buildPlanRequest(type: Int, price: Double): TradePlanRequest.TradePlanReq {
        val req = TradePlanRequest.TradePlanReq()
        // For unit 1 the amount is taken as a contract count and truncated by toInt, so "3.9"
        // gives 3. Otherwise the amount goes to toContracts along with the entered order price,
        // which falls back to 0.0 when it does not parse.
        if (mUnit == 1) {
            req.amount = BigDecimal(amount).toInt()
        } else {
            req.amount = toContracts(amount.toDouble(), entrustPrice.toDoubleOrNull() ?: 0.0)
        }
        req.triggerPrice = triggerPrice.toDoubleOrNull() ?: 0.0
        // Any caller price other than -1.0 overrides the entered order price; the trigger price
        // above also falls back to 0.0 when it does not parse.
        req.price = if (price != -1.0) {
            price
        } else {
            entrustPrice.toDoubleOrNull() ?: 0.0
        }
        fillRequest(req, type)
        return req
    }

    override fun sendOrder(type: Int, price: Double) {
        // Returns without a request or any message when a field is empty, so the parsing in
        // buildPlanRequest only ever sees non-empty text.
        if (isInputEmpty())
            return
        WsSessionManager.createService(ApiService::class.java)
                .sendFuturesTradePlan(buildPlanRequest(type, price))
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

    private fun isInputEmpty(): Boolean {
        return amount.isEmpty() || triggerPrice.isEmpty() || entrustPrice.isEmpty()
    }

    fun refreshState() {
        // On every change, the amount label is rebuilt from the current order price and amount
        // before the submit state is pushed.
        numberInput.setLabel(formatEquivalent(entrustPrice, amount))
        mListener?.onSubmitEnabledChanged(isValid())
    }

    private fun isValid(): Boolean {
        return !isInputEmpty() && amount.toDouble() > 0 && triggerPrice.toDouble() > 0 && entrustPrice.toDouble() > 0
    }

    override fun reset() {
        numberInput.setText("")
        entrustPriceInput.setText("")
        triggerPriceInput.setText("")
        // Called explicitly after clearing, so the label and submit state match the now-empty
        // fields.
        refreshState()
    }

    override fun setAmount(value: Double) {
        numberInput.setText(formatAmount(value))
        refreshState()
    }
}
