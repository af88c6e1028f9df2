/*
 * Drives a limit-order form: price and amount inputs, a percentage selector, balance and can-buy
 * labels, a valuation line and an order-value summary, plus a confirmation dialog and order
 * submission. Edits, add/sub presses and external setters all pass through setPriceText or
 * setNumberText and the inputs' text listeners, which reformat to the pair's digits and then call
 * refreshState. refreshState updates the minus buttons, the balance labels, the valuation and the
 * order summary, in that order. The fromClick flag travels along that path so that an amount
 * filled by the percentage selector keeps its highlight. The pair symbol is split on "_" into base
 * (index 0) and quote (index 1); mType 1 reads the balance in the quote currency and mType 2 in
 * the base currency.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.order.LimitOrderBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.addSmallestUnit
import com.caltezo.core.ktx.divide2
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatPlain
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.formatTrimZeros
import com.caltezo.core.ktx.multiply2
import com.caltezo.core.ktx.multiply3
import com.caltezo.core.ktx.subtractSmallestUnit
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.core.widget.inputview.InputView
import com.caltezo.okex.R
import com.caltezo.okex.coin.getAmountDigit
import com.caltezo.okex.coin.getPriceDigit
import com.caltezo.okex.coin.getQuotePrecision
import com.caltezo.okex.ui.spot.buysell.view.PriceSelectView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class LimitOrderStrategy(context: Context) : AbstractStrategyView(context) {


    private var buyAmount = 0.0 // amount that can be bought with the available balance
    private var sellValue = 0.0 // value of the available amount when sold

    /**
     * Set to true only when the percentage selector writes the amount; the text listeners read it
     * through updateRechargeVisibility and reset it once the text is stable, so refreshState keeps
     * the selector highlighted.
     */
    private var fromClick = false
    /**
     * 报价币转换为美元的汇率
     */
    private var rate = 0.0
    // whether the confirmation dialog is shown
    private var showBalanceCheck = true
    // confirmation dialog
    private var dialog: OkexDialog? = null

    // order value in the quote currency
    private var dynamicAmount = "0"

    /**
     * A price as text, used by updateAmounts to convert the available balance between quote and
     * base; an empty or zero value yields 0 for both derived amounts.
     */
    private var rateText: String? = ""

    override fun getViewId(): Int {
        return R.layout.item_limit_order
    }

    /**
     * Returns the fromClick flag; the text listeners read it before forwarding it to setPriceText,
     * setNumberText or refreshState.
     */
    fun updateRechargeVisibility(): Boolean {
        return fromClick
    }

    fun setFromClick(fromClick: Boolean) {
        this.fromClick = fromClick
    }

    /**
     * 是否显示确认对话框，默认true
     */
    override fun isShowBalanceCheckDialog(): Boolean {
        return showBalanceCheck
    }

    override fun setShowBalanceCheckDialog(show: Boolean) {
        showBalanceCheck = show
    }

    private lateinit var priceSelect: PriceSelectView
    private lateinit var inputPrice: InputView
    private lateinit var inputNumber: InputView
    private lateinit var valuations: TextView
    override fun initView() {
        super.initView()
        // The casts assume the item_limit_order layout declares these ids with these view types; a
        // mismatch throws at initView.
        priceSelect = findView<View>(R.id.price_select) as PriceSelectView
        inputPrice = findView<View>(R.id.input_price) as InputView
        inputNumber = findView<View>(R.id.input_number) as InputView
        valuations = findView<View>(R.id.tv_valuations) as TextView

        // init price select.
        // set callback when click PriceSelectView
        priceSelect.setCallBack { percent ->
            if (getPriceStr().isNotEmpty() && getPriceDouble() != 0.0 && available != 0.0) {
                when (mType) {
                    1 -> {
                        // Type 1 holds a quote-currency balance, so the balance goes through
                        // divide2 with the price and multiply3 with percent to give a base amount,
                        // trimmed to the pair's amount digits.
                        val sellCount = available.divide2(getPriceStr()).multiply3(percent).toDouble()
                        setNumberText(formatTrimZeros(getAmountDigit(mCoinPair), sellCount), true)
                    }
                    2 -> {
                        // Type 2 already holds a base-currency balance, so the balance only goes
                        // through multiply2 with percent, with no price conversion.
                        val sellCount = available.multiply2(percent).toDouble()
                        setNumberText(formatTrimZeros(getAmountDigit(mCoinPair), sellCount), true)
                    }
                }
            } else {
                priceSelect.clearSelection()
            }
        }

        // set focused change listener to change border color
        inputPrice.getContent().onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Mirrors focus into the selected state, which drives the border and is also what
                // setAmount checks before overwriting the price.
                inputPrice.getContent().isSelected = hasFocus
            }
        }
        // reformat the input to the price digits, otherwise refresh the state
        inputPrice.setTextChangeListener(object : InputView.TextChangeListener {
            override fun onTextChanged(currentText: String?) {
                try {
                    val formatString = InputView.formatDecimal(currentText.toString(), getPriceDigit(mCoinPair))
                    // When formatting changes the text, the formatted value is written back with
                    // the current flag, so any change event raised by that write still carries it.
                    // Once the text matches its formatted form, the state is refreshed and the
                    // flag is cleared.
                    if (formatString != getPriceStr()) {
                        setPriceText(formatString, updateRechargeVisibility())
                    } else {
                        refreshState(updateRechargeVisibility())
                        setFromClick(false)
                    }
                } catch (e: Exception) {
                }

            }
        })

        // set focused change listener to change border color
        inputNumber.getContent().onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                inputNumber.getContent().isSelected = hasFocus
            }
        }
        // reformat the input to the amount digits, otherwise refresh the state
        inputNumber.setTextChangeListener(object : InputView.TextChangeListener {
            override fun onTextChanged(currentText: String?) {
                try {
                    // Same round trip as the price field, but formatted to the pair's amount
                    // digits.
                    val formatString = InputView.formatDecimal(currentText.toString(), getAmountDigit(mCoinPair))
                    if (formatString != getNumberStr()) {
                        setNumberText(formatString, updateRechargeVisibility())
                    } else {
                        refreshState(updateRechargeVisibility())
                        setFromClick(false)
                    }
                } catch (e: Exception) {
                }

            }
        })

        // set add/sub click listener
        inputPrice.setInputClickListener(object : InputView.OnInputClickListener {
            override fun onAddClick() {
                mCoinPair?.let {
                    // Requesting focus first marks the field as selected, so a later setAmount
                    // without force leaves the user's stepped price alone.
                    inputPrice.getContent().requestFocus()
                    // Steps the price by one unit at the pair's maxPriceDigit; with no coin pair
                    // the press does nothing.
                    setPriceText(addSmallestUnit(getPriceStr(), it.maxPriceDigit))
                }
            }

            override fun onSubClick() {
                mCoinPair?.let {
                    inputPrice.getContent().requestFocus()
                    setPriceText(subtractSmallestUnit(getPriceStr(), it.maxPriceDigit))
                }
            }
        })

        // set add/sub click listener
        inputNumber.setInputClickListener(object : InputView.OnInputClickListener {
            override fun onAddClick() {
                mCoinPair?.let {
                    inputNumber.getContent().requestFocus()
                    // Steps the amount by one unit at the pair's maxSizeDigit.
                    setNumberText(addSmallestUnit(getNumberStr(), it.maxSizeDigit))
                }
            }

            override fun onSubClick() {
                mCoinPair?.let {
                    inputNumber.getContent().requestFocus()
                    setNumberText(subtractSmallestUnit(getNumberStr(), it.maxSizeDigit))
                }
            }
        })

    }

    override fun fetchData(pwd: String, callback: ((BaseResp<String>?) -> Unit)) {
        // With no coin pair, no request is sent and the callback is never invoked.
        mCoinPair?.let {
            try {
                // The request carries mType, mSystemType, the parsed price and amount (0.0 if
                // unparsable), a fixed 0, the password and the pair symbol.
                ServiceManager.getService(SpotApiService::class.java).sendLimitOrder(LimitOrderBean.Req(mType, mSystemType, getPriceDouble(), getNumberDouble(), 0, pwd, it.symbol))
                        .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                            override fun onResponse(response: BaseResp<String>?): Boolean {
                                // Response code 0 clears the amount field through reload before
                                // the caller sees the response; any other code leaves the inputs
                                // as they are.
                                if (response?.code == 0) reload()
                                callback.invoke(response)
                                return true
                            }

                            override fun onException(error: Throwable): Boolean {
                                // Network or parse failures reach the caller as a null response.
                                callback.invoke(null)
                                return true
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns the quote-currency order value for type 1 and the entered base amount for type 2.
     * Any other type, or an unparsable dynamicAmount, gives 0.0.
     */
    fun getUseAvail(): Double {
        try {
            when (mType) {
                1 -> return dynamicAmount.toDouble()
                2 -> return getNumberDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0
    }

    private fun updateOrderState() {
        // All five conditions must hold before a summary is shown; an empty or zero price or
        // amount hides it and reports false to changeListener.
        if (mCoinPair != null && getNumberStr().isNotEmpty() && getNumberDouble() != 0.0 && getPriceStr().isNotEmpty() && getPriceDouble() != 0.0) {
            showDynamic(true)
            val borrowCurrency = mCoinPair!!.symbol.split("_")[1]
            // The order value is amount times price, rounded down to the quote precision, e.g. 2 ×
            // 30.5 = 61 before rounding.
            dynamicAmount = formatRoundDown(getQuotePrecision(mCoinPair), getNumberDouble() * getPriceDouble())
            setDynamic("$dynamicAmount ${borrowCurrency.uppercase()}")
            // Only system type "2" shows a borrow figure, labelled in the base currency for type 2
            // and in the quote currency otherwise.
            if (mSystemType == "2") {
                val borrowInfo = (if (mType == 2) mCoinPair!!.symbol.split("_")[0] else mCoinPair!!.symbol.split("_")[1]).uppercase()
                setNeedBorrow("${getNeedBorrow()} $borrowInfo")
            }
            changeListener?.onVisibilityChanged(isShown, true)
        } else {
            changeListener?.onVisibilityChanged(isShown, false)
            showDynamic(false)
        }
    }

    override fun getDynamic(): String {
        // Type 1 exposes the quote-currency order value; every other type exposes the raw amount
        // text.
        return if (mType == 1) dynamicAmount else getNumberStr()
    }

    override fun formatBorrow(borrow: Double): String {
        return if (mType == 2) formatRoundDown(getAmountDigit(mCoinPair), borrow) else formatRoundDown(getQuotePrecision(mCoinPair), borrow)
    }

    override fun setSelectedVolume(volume: Double) {
        // Clears the amount first, so if the balance is zero or the price is unparsable, the field
        // stays empty.
        setNumberText("")
        when (mType) {
            1 -> {
                if (available != 0.0) {
                    getPriceStr().toDoubleOrNull()?.let { price ->
                        val buyVolume = if (price * volume < available) formatTrimZeros(getAmountDigit(mCoinPair), volume) else formatTrimZeros(getAmountDigit(mCoinPair), available / price)
                        setNumberText(buyVolume)
                    }
                }
            }
            2 -> {
                if (available != 0.0) {
                    // For type 2, the volume is capped directly by the base balance.
                    val buyVolume = if (volume > available) formatTrimZeros(getAmountDigit(mCoinPair), available) else formatTrimZeros(getAmountDigit(mCoinPair), volume)
                    setNumberText(buyVolume)
                }
            }
        }
        // Called without the flag, so any percentage highlight is cleared after an external volume
        // pick.
        refreshState()
    }

    override fun getView(): View {
        return this
    }

    override fun showCanContainer() {
        super.showCanContainer()
        refreshState()
    }


    override fun setBalance(balance: BalanceBean.Resp) {
        super.setBalance(balance)
        // A missing balance also clears the entered amount, and then the labels are recomputed
        // from whatever available now holds.
        if (mBalance == null) {
            setNumberText("")
        }
        updateAmounts()
    }

    private fun updateAmounts() {
        mCoinPair?.let {
            val borrowPairs = it.symbol.split("_")
            when (mType) {
                1 -> {
                    // Type 1: the balance is shown in the quote currency and can-buy is balance ÷
                    // rateText, e.g. 100 ÷ 25 = 4 in the base currency.
                    setCanUse("${formatRoundDown(getQuotePrecision(mCoinPair), available)} ${borrowPairs[1].uppercase()}")
                    buyAmount = if (available > 0 && !rateText.isNullOrEmpty() && rateText!!.toDouble() != 0.0) available / rateText!!.toDouble() else 0.0
                    setCanBuy("${formatRoundDown(getAmountDigit(mCoinPair), buyAmount)} ${borrowPairs[0].uppercase()}")
                }
                2 -> {
                    setCanUse("${formatRoundDown(getAmountDigit(mCoinPair), available)} ${borrowPairs[0].uppercase()}")
                    // Type 2: the balance is shown in the base currency and the sale value is
                    // balance × rateText in the quote currency.
                    sellValue = if (available > 0 && !rateText.isNullOrEmpty() && rateText!!.toDouble() != 0.0) available * rateText!!.toDouble() else 0.0
                    setCanBuy("${formatRoundDown(getQuotePrecision(mCoinPair), sellValue)} ${borrowPairs[1].uppercase()}")
                }
            }
        }
    }

    /**
     * Every write records its origin in fromClick before setText, because the text listeners read
     * the flag while handling the change.
     */
    private fun setNumberText(text: String, fromClick: Boolean = false) {
        this.fromClick = fromClick
        inputNumber.setText(text)
    }

    private fun setPriceText(text: String, fromClick: Boolean = false) {
        this.fromClick = fromClick
        inputPrice.setText(text)
    }


    private fun getPriceStr(): String = inputPrice.getContent().text.toString()

    /**
     * Empty or unparsable text counts as 0.0, which the zero checks elsewhere treat the same as an
     * empty field.
     */
    private fun getPriceDouble(): Double {
        try {
            return getPriceStr().toDouble()
        } catch (e: Exception) {
        }
        return 0.0
    }

    private fun getNumberStr(): String = inputNumber.getContent().text.toString()

    private fun getNumberDouble(): Double {
        try {
            return getNumberStr().toDouble()
        } catch (e: Exception) {
        }
        return 0.0
    }

    override fun isLoading(): Boolean {
        // Returns false and shows a toast when either field is empty; a zero value still returns
        // true.
        return if (getPriceStr().isEmpty() || getNumberStr().isEmpty()) {
            showToastRes(R.string.spot_cannot_place_order)
            false
        } else true
    }

    private fun refreshState(fromClick: Boolean = false) {
        val targetPrice = getPriceStr()
        val targetNumber = getNumberStr()
        // Only calls made with the flag, such as selector-filled amounts and setDynamicValue, keep
        // the percentage highlight.
        if (!fromClick)
            priceSelect.clearSelection()
        // The minus button is enabled only for a non-empty, non-zero value.
        inputPrice.setSubEnable(targetPrice.isNotEmpty() && targetPrice.toDouble() != 0.0)
        inputNumber.setSubEnable(targetNumber.isNotEmpty() && targetNumber.toDouble() != 0.0)
        // The balance labels are recomputed only when both fields hold text; otherwise
        // changeListener is told to hide, using whether the parent is a FrameLayout as its first
        // argument.
        if (targetPrice.isNotEmpty() && targetNumber.isNotEmpty())
            updateAmounts()
        else {
            changeListener?.onVisibilityChanged(parent is FrameLayout, false)
        }
        updateValuation(targetPrice)
        updateOrderState()
    }

    private fun updateValuation(targetPrice: String) {
        if (rate != 0.0 && targetPrice.isNotEmpty()) {
            val usdCnyRate = ExchangeRates.getUsdCnyRate()
            // Price type 1 converts price × rate further with the USD/CNY rate and formats with
            // currency type 1; any other setting formats price × rate with type 0. For example,
            // price 2 and rate 0.5 give 1.0. With rate 0 or an empty price the previous valuation
            // text is left in place.
            val rateText = if (FuturesSettings.getPriceType(context) == 1)
                Formats.formatCurrencyByType(1, targetPrice.toDouble() * rate * usdCnyRate)
            else
                Formats.formatCurrencyByType(0, targetPrice.toDouble() * rate)
            valuations.text = "${context.resources.getString(R.string.spot_valuations)} $rateText"
        }
    }

    override fun setSelectedPrice(price: Double) {
        mCoinPair?.let {
            // The price is trimmed to maxPriceDigit; without a coin pair the price is untouched
            // but the state still refreshes.
            setPriceText(formatTrimZeros(it.maxPriceDigit, price))
        }
        refreshState()
    }

    override fun setDynamicValue(rateText: String?, rate: Double?) {
        this.rateText = rateText
        // A null rate keeps the previous one, while rateText is always replaced, even by null.
        rate?.let {
            this.rate = it
        }
        refreshState(true)
    }

    /**
     * 外部设置价格，未强制时只在价格为空且输入框未选中时设置
     */
    override fun setAmount(amount: Double, force: Boolean) {
        // Without force, the price is filled only when it is empty and the field is not focused,
        // where focus comes from the focus listener above.
        if (force || getPriceStr().isEmpty() && !inputPrice.getContent().isSelected) {
            mCoinPair?.let {
                setPriceText(amount.formatPlain(it.maxPriceDigit))
                updateAmounts()
            }
        }
    }

    override fun reload() {
        setNumberText("")
    }

    override fun setCoinPairItem(item: CoinPairsBean.CoinPairsItem) {
        mCoinPair?.let {
            // Selecting the same symbol again returns early and keeps both inputs.
            if (it.symbol == item.symbol) return
        }
        mCoinPair = item
        // clear input box
        setPriceText("")
        setNumberText("")

        val pair = item.symbol.split('_')
        // The amount hint names the base currency in upper case.
        inputNumber.setInputHint("${context.resources.getString(R.string.number)}(${pair[0].uppercase()})")
    }

    /**
     * 显示下单确认对话框
     */
    override fun setBalanceCheckCallback(callback: (Boolean) -> Unit) {
        // init custom view
        val customView = LayoutInflater.from(context).inflate(R.layout.item_limit_strategy_dialog_normal, null)
        val priceText = customView.findView<View>(R.id.tv_price_content) as TextView
        val numberText = customView.findView<View>(R.id.tv_content) as TextView
        val checkView = customView.findView<View>(R.id.iv_check) as ImageView

        val cancel = context.resources.getString(R.string.cancel)
        val ok = context.resources.getString(R.string.confirm)

        // Without a coin pair, or with a type other than 1 or 2, no dialog is shown and the
        // callback is never invoked.
        mCoinPair?.let {
            val firstCurrency = it.symbol.split('_').get(0).uppercase()
            val secondCurrency = it.symbol.split('_').get(1).uppercase()
            priceText.text = "${formatRoundDown(getPriceDigit(mCoinPair), getPriceDouble())} $secondCurrency"
            numberText.text = "${formatRoundDown(getAmountDigit(mCoinPair), getNumberDouble())} $firstCurrency"
            // CheckClickListener toggles the check icon; its selected state is what the confirm
            // button reports to the callback.
            checkView.setOnClickListener(CheckClickListener(checkView))
            when (mType) {
                1 -> {
                    // Confirm dismisses the dialog and passes the check state; cancel has no
                    // listener, so the callback is not invoked on cancel.
                    dialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.limit_order_buy), customView, cancel, null, ok, View.OnClickListener {
                        dialog?.dismiss()
                        callback.invoke(checkView.isSelected)
                    })
                }
                2 -> {
                    dialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.limit_order_sell), customView, cancel, null, ok, View.OnClickListener {
                        dialog?.dismiss()
                        callback.invoke(checkView.isSelected)
                    })
                }
            }
        }
    }

    override fun resetState() {
        // Refreshes without the flag, which also clears the percentage highlight.
        refreshState()
    }

    override fun refresh() {
        try {
            // Cancels subscriptions grouped under this view, which is the same object handed to
            // BaseHttpCallback in fetchData, and then closes any open confirmation dialog.
            SubHelper.unsubscribe(this)
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
