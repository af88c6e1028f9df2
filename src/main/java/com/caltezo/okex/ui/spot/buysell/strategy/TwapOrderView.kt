/*
 * A form for placing a TWAP spot order, with six numeric inputs: price range, price scale, total
 * amount, single-order limit, price limit and order interval. Typing in a field clamps it to its
 * maximum and refreshes the available and buyable amounts and the estimated quote total. Leaving a
 * field runs the rules for that field only, while full-form validation checks every field.
 * `setBalanceCheckCallback` shows a confirmation dialog that summarizes the inputs, and
 * `fetchData` sends the request through `SpotApiService`. The symbol is split on "_": index 0 is
 * the base currency and index 1 is the quote currency, and `mType` 1 means buy and 2 means sell.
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
import com.caltezo.biz.bean.spot.order.TwapOrderBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.ArithUtil
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.getAmountDigit
import com.caltezo.okex.coin.getPriceDigit
import com.caltezo.okex.coin.getQuotePrecision
import com.caltezo.okex.ui.futures.trade.view.SpotInputView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/*
 * Twap委托
 */
class TwapOrderView(context: Context) : AbstractStrategyView(context) {

    /**
     * The six input fields are `lateinit` and are assigned in `initView`, so `initView` must run
     * before any method here that reads an input.
     */
    private lateinit var priceRangeInput: SpotInputView
    private lateinit var priceScaleInput: SpotInputView
    private lateinit var totalAmountInput: SpotInputView
    private lateinit var singleAmountLimitInput: SpotInputView
    private lateinit var priceLimitInput: SpotInputView
    private lateinit var orderIntervalInput: SpotInputView

    /**
     * Number of decimals allowed in the order interval input and shown in the dialog, so the
     * interval is always a whole number.
     */
    val MAX_ORDER_INTERVAL_DECIMAL = 0
    /**
     * Base-currency amount that the quote balance can buy at the current price, computed in
     * `updateAvailableAmounts` for `mType` 1.
     */
    private var buyableAmount = 0.0
    /**
     * Quote-currency value of the base balance at the current price, computed in
     * `updateAvailableAmounts` for `mType` 2.
     */
    private var sellableAmount = 0.0
    private var lastPrice = 0.0
    /**
     * Tags passed to `validateInput`: `INPUT_ALL` runs every rule plus the all-filled check, and
     * each other tag runs only the rules of its own field.
     */
    val INPUT_ALL = "input_all"
    val INPUT_PRICE_RANGE = "input_price_range"
    val INPUT_PRICE_SCALE = "input_price_scale"
    val INPUT_TOTAL_AMOUNT = "input_total_amount"
    val INPUT_SINGLE_AMOUNT_LIMIT = "input_single_amount_limit"
    val INPUT_PRICE_LIMIT = "input_price_limit"
    val INPUT_ORDER_INTERVAL = "input_order_interval"
    /**
     * Upper limits that the text listeners clamp to and that validation reports: range up to 1
     * percent, scale up to 100 percent, interval from 5 to 120.
     */
    val MAX_PRICE_RANGE = 1
    val MAX_PRICE_SCALE = 100
    val MAX_PRICE_RANGE_DECIMAL = 2
    val MAX_PRICE_SCALE_DECIMAL = 2
    val MIN_ORDER_INTERVAL = 5
    val MAX_ORDER_INTERVAL = 120

    /**
     * Estimated quote total (total amount times price limit), kept as a formatted string;
     * `getUseAvail` and `getDynamic` read it for buy orders.
     */
    private var dynamicValue = "0"

    /**
     * Kept so that `refresh` can dismiss the confirmation dialog if it is still open.
     */
    private var dialog: OkexDialog? = null


    override fun getViewId(): Int = R.layout.twap_order_view

    override fun initView() {
        super.initView()
        priceRangeInput = findView(R.id.input_price_range)
        priceScaleInput = findView(R.id.input_price_scale)
        totalAmountInput = findView(R.id.input_total_amount)
        singleAmountLimitInput = findView(R.id.input_single_amount_limit)
        priceLimitInput = findView(R.id.input_price_limit)
        orderIntervalInput = findView(R.id.input_order_interval)


        // When a value above the limit is typed, the warning is shown first and then the text is
        // replaced by the limit. The replaced value equals the limit, so it no longer passes the
        // `>` test and the clamp does not repeat.
        priceRangeInput.setOnTextChangedListener {
            //变化是否超过0-1%
            if (priceRangeInput.hasPositiveValue() && priceRangeInput.getDouble() > MAX_PRICE_RANGE) {
                validateInput(INPUT_PRICE_RANGE)
                priceRangeInput.setText("$MAX_PRICE_RANGE")
            }
            refreshState()
        }
        // Validation on focus loss checks only this field, so the other fields are not reported
        // while the user moves through the form.
        priceRangeInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validateInput(INPUT_PRICE_RANGE)
            }
        }

        priceScaleInput.setOnTextChangedListener {
            //变化是否超过0-100%
            if (priceScaleInput.hasPositiveValue() && priceScaleInput.getDouble() > MAX_PRICE_SCALE) {
                validateInput(INPUT_PRICE_SCALE)
                priceScaleInput.setText("$MAX_PRICE_SCALE")
            }
            refreshState()
        }
        priceScaleInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validateInput(INPUT_PRICE_SCALE)
            }
        }

        // Amount fields are not clamped while typing, because their cross-field rules against each
        // other are checked only on focus loss.
        totalAmountInput.setOnTextChangedListener {
            refreshState()
        }
        totalAmountInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validateInput(INPUT_TOTAL_AMOUNT)
            }
        }


        singleAmountLimitInput.setOnTextChangedListener {
            refreshState()
        }
        singleAmountLimitInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validateInput(INPUT_SINGLE_AMOUNT_LIMIT)
            }
        }


        priceLimitInput.setOnTextChangedListener {
            refreshState()
        }
        priceLimitInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validateInput(INPUT_PRICE_LIMIT)
            }
        }

        // Example: typing 150 shows the 5–120 message and resets the field to 120. Values below 5
        // are not clamped here; they are reported only on focus loss or full validation.
        orderIntervalInput.setOnTextChangedListener {
            //变化是否超过最大间隔
            if (orderIntervalInput.hasPositiveValue() && orderIntervalInput.getDouble() > MAX_ORDER_INTERVAL) {
                validateInput(INPUT_ORDER_INTERVAL)
                orderIntervalInput.setText("$MAX_ORDER_INTERVAL")
            }
            refreshState()
        }
        orderIntervalInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validateInput(INPUT_ORDER_INTERVAL)
            }
        }

    }


    /**
     * Returns the result of full-form validation, which is true only when every rule passes and
     * all six fields hold positive values.
     */
    override fun isLoading(): Boolean {
        return validateInput(INPUT_ALL)
    }

    /**
     * Returns false at the first rule that fails, after showing its message, so at most one
     * message is shown for each call except when the delayed toast below applies. Empty fields
     * pass the per-field rules, because those rules test only zero or positive values; emptiness
     * is caught only by the final `INPUT_ALL` check.
     */
    fun validateInput(inputType: String): Boolean {
        if (inputType == INPUT_ALL || inputType == INPUT_PRICE_RANGE) {
            //先判断是否为0
            if (priceRangeInput.isZeroValue()) {
                showToastRes(R.string.spot_price_range_cannot_be_0)
                return false
            }

            if (priceRangeInput.hasPositiveValue()) {
                if (priceRangeInput.getDouble() > MAX_PRICE_RANGE) {
                    showToast(context.getString(R.string.spot_price_range_cannot_bigger_1_percent, MAX_PRICE_RANGE))
                    return false
                }
            }
        }

        if (inputType == INPUT_ALL || inputType == INPUT_PRICE_SCALE) {
            //先判断是否为0
            if (priceScaleInput.isZeroValue()) {
                showToastRes(R.string.spot_price_scale_cannot_be_0)
                return false
            }

            if (priceScaleInput.hasPositiveValue()) {
                if (priceScaleInput.getDouble() > MAX_PRICE_SCALE) {
                    showToast(context.getString(R.string.spot_price_scale_cannot_bigger_100_percent, MAX_PRICE_SCALE))
                    return false
                }
            }
        }

        if (inputType == INPUT_ALL || inputType == INPUT_TOTAL_AMOUNT) {
            //先判断是否为0
            if (totalAmountInput.isZeroValue()) {
                showToastRes(R.string.spot_total_amount_cannot_be_0)
                return false
            }
        }

        if (inputType == INPUT_ALL || inputType == INPUT_SINGLE_AMOUNT_LIMIT) {
            //先判断是否为0
            if (singleAmountLimitInput.isZeroValue()) {
                showToastRes(R.string.spot_single_amount_limit_cannot_be_0)
                return false
            }
        }

        // These cross-field rules run when either amount field loses focus, so changing one field
        // can report a conflict with the other.
        if (inputType == INPUT_ALL || inputType == INPUT_TOTAL_AMOUNT || inputType == INPUT_SINGLE_AMOUNT_LIMIT) {
            //1000 单笔限额 >= 总限额
            if (totalAmountInput.hasPositiveValue()) {
                // The total may be at most 1000 times the single limit. Example: total 5000 with
                // single limit 4 gives 4000 < 5000, so it fails. An empty single limit reads as 0
                // here, so any positive total fails.
                if (singleAmountLimitInput.getDouble() * 1000 < totalAmountInput.getDouble()) {
                    // The toast is posted after 20 ms. It is skipped when this check came from the
                    // total field losing focus while the single-limit field holds focus, because
                    // that field will be validated when it loses focus in turn.
                    postDelayed({
                        if (inputType != INPUT_TOTAL_AMOUNT || !singleAmountLimitInput.hasContentFocus()) {
                            showToastRes(R.string.spot_single_limit_cannot_small_than_total)
                        }
                    }, 20)
                    return false
                }
            }
            //单笔限额 > 总限额
            if (totalAmountInput.hasPositiveValue()) {
                if (singleAmountLimitInput.hasPositiveValue()) {
                    if (singleAmountLimitInput.getDouble() > totalAmountInput.getDouble()) {
                        showToastRes(R.string.spot_single_limit_cannot_bigger_total)
                        return false
                    }
                }
            }
        }


        if (inputType == INPUT_ALL || inputType == INPUT_PRICE_LIMIT) {
            //先判断是否为0
            if (priceLimitInput.isZeroValue()) {
                showToastRes(R.string.spot_price_limit_cannot_be_0)
                return false
            }
        }

        if (inputType == INPUT_ALL || inputType == INPUT_ORDER_INTERVAL) {
            //先判断是否为0
            if (orderIntervalInput.isZeroValue()) {
                showToastRes(R.string.spot_order_interval_cannot_be_0)
                return false
            }

            // The same message covers both bounds, formatted with the minimum and maximum.
            if (orderIntervalInput.hasPositiveValue()) {
                if (orderIntervalInput.getDouble() < MIN_ORDER_INTERVAL) {
                    showToast(context.getString(R.string.spot_order_interval_cannot_small_5_bigger_120, MIN_ORDER_INTERVAL, MAX_ORDER_INTERVAL))
                    return false
                }
                if (orderIntervalInput.getDouble() > MAX_ORDER_INTERVAL) {
                    showToast(context.getString(R.string.spot_order_interval_cannot_small_5_bigger_120, MIN_ORDER_INTERVAL, MAX_ORDER_INTERVAL))
                    return false
                }
            }
        }


        // Reached only when no earlier rule returned false. For per-field tags it stays true; for
        // `INPUT_ALL` it becomes false if any field is empty or not positive.
        var emptyProtocol = true
        if (inputType == INPUT_ALL) {
            if (!priceRangeInput.hasPositiveValue()
                    || !priceScaleInput.hasPositiveValue()
                    || !totalAmountInput.hasPositiveValue()
                    || !singleAmountLimitInput.hasPositiveValue()
                    || !priceLimitInput.hasPositiveValue()
                    || !orderIntervalInput.hasPositiveValue()) {
                emptyProtocol = false
                showToastRes(R.string.spot_cannot_place_order)
            }
        }
        return emptyProtocol
    }

    /**
     * True only when all six inputs are positive. The result is passed to `changeListener` as the
     * visibility flag once the dynamic total has been computed.
     */
    private fun updateRechargeVisibility(): Boolean {
        //所有输入是否都有效
        return priceRangeInput.hasPositiveValue()
                && priceScaleInput.hasPositiveValue()
                && totalAmountInput.hasPositiveValue()
                && singleAmountLimitInput.hasPositiveValue()
                && priceLimitInput.hasPositiveValue()
                && orderIntervalInput.hasPositiveValue()
    }

    /**
     * Does nothing when no coin pair is set. Range and scale are typed as percents and are sent as
     * fractions, so 0.5 becomes 0.005 (divided by 100 to 18 digits). The interval is truncated to
     * whole seconds.
     */
    override fun fetchData(pwd: String, callback: (BaseResp<String>?) -> Unit) {
        mCoinPair?.let {
            try {
                val req = TwapOrderBean.Req(
                        ArithUtil.div(priceRangeInput.getDouble(), 100.0, 18),
                        ArithUtil.div(priceScaleInput.getDouble(), 100.0, 18),
                        mType,
                        singleAmountLimitInput.getDouble(),
                        priceLimitInput.getDouble(),
                        totalAmountInput.getDouble(),
                        orderIntervalInput.getDouble().toLong(),
                        mSystemType,
                        it.symbol,
                        pwd
                )
                ServiceManager.getService(SpotApiService::class.java).sendTwapOrder(req).subscribe(object : BaseHttpCallback<BaseResp<String>>(this@TwapOrderView) {
                    // A failed request reports null to the caller, so the caller must handle a
                    // null response as failure.
                    override fun onException(e: Throwable) = true.also { callback(null) }

                    // Only a response with code 0 clears the total amount through `reload`. The
                    // caller is given every non-null response, whether or not it succeeded.
                    override fun onResponse(data: BaseResp<String>?) = true.also {
                        if (data != null && data.code == 0) {
                            reload()
                        }
                        callback(data)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For buy, returns the estimated quote total; for sell, returns the base total amount. Any
     * other `mType`, or a value that fails to parse, gives 0.0.
     */
    fun getUseAvail(): Double {
        try {
            when (mType) {
                1 -> return dynamicValue.toDouble()
                2 -> return totalAmountInput.getDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0
    }

    /**
     * The estimate is shown only when both the total amount and the price limit are positive.
     * Example: total 2 at price limit 30000 gives 60000, rounded down to the quote precision.
     */
    private fun updateDynamicText() {
        if (mCoinPair != null) {
            if (totalAmountInput.hasPositiveValue() && priceLimitInput.hasPositiveValue()) {
                showDynamic(true, true)
                val name = mCoinPair!!.symbol.split("_")[1]
                dynamicValue = formatRoundDown(getQuotePrecision(mCoinPair), totalAmountInput.getDouble() * priceLimitInput.getDouble())
                setDynamic("$dynamicValue ${name.uppercase()}")
                // The borrow line appears only when `mSystemType` is "2". Its currency is the base
                // for sell orders and the quote for buy orders, matching the side that
                // `formatBorrow` formats.
                if (mSystemType == "2") {
                    val borrowName = if ((mType == 2)) mCoinPair!!.symbol.split("_")[0] else mCoinPair!!.symbol.split("_")[1]
                    setNeedBorrow("${getNeedBorrow()} ${borrowName.uppercase()}")
                }
                changeListener?.onVisibilityChanged(isShown, updateRechargeVisibility())
                return
            }
        }

        // Any missing coin pair or non-positive input hides the estimate and reports the action as
        // hidden.
        changeListener?.onVisibilityChanged(isShown, false)
        showDynamic(false, true)
    }

    /**
     * Buy returns the computed quote estimate; sell returns the raw text of the total amount
     * field, which has not been rounded.
     */
    override fun getDynamic(): String {
        return if (mType == 1) {
            dynamicValue
        } else {
            totalAmountInput.getContent()
        }
    }

    /**
     * Borrow uses base-amount digits for sell and quote precision for buy, the same currency that
     * `updateDynamicText` labels it with.
     */
    override fun formatBorrow(borrow: Double): String {
        return if (mType == 2) {
            formatRoundDown(getAmountDigit(mCoinPair), borrow)
        } else {
            formatRoundDown(getQuotePrecision(mCoinPair), borrow)
        }
    }

    override fun setSelectedVolume(volume: Double) {

    }

    override fun getView(): View {
        return this
    }

    override fun showCanContainer() {
        super.showCanContainer()

        refreshState()
    }

    /**
     * If the base class leaves `mBalance` null, the total amount is cleared before the available
     * amounts are recomputed.
     */
    override fun setBalance(balance: BalanceBean.Resp) {
        super.setBalance(balance)

        if (mBalance == null) {
            totalAmountInput.setText("")
        }

        updateAvailableAmounts()
    }

    /**
     * Buy divides the available quote balance by the price and sell multiplies the available base
     * balance by it. Example: 100 available at price 20000 can buy 0.005. A price that is empty or
     * zero gives 0 instead of dividing by zero.
     */
    private fun updateAvailableAmounts() {
        if (mCoinPair != null) {
            val splits = mCoinPair!!.symbol.split("_")
            when (mType) {
                1 -> {
                    setCanUse("${formatRoundDown(getQuotePrecision(mCoinPair), available)} ${splits[1].uppercase()}")
                    if (available > 0 && !price.isNullOrEmpty() && price!!.toDouble() != 0.0) {
                        buyableAmount = available / price!!.toDouble()
                    } else {
                        buyableAmount = 0.0
                    }
                    setCanBuy("${formatRoundDown(getAmountDigit(mCoinPair), buyableAmount)} ${splits[0].uppercase()}")
                }
                2 -> {
                    setCanUse("${formatRoundDown(getAmountDigit(mCoinPair), available)} ${splits[0].uppercase()}")
                    if (available > 0 && !price.isNullOrEmpty() && price!!.toDouble() != 0.0) {
                        sellableAmount = available * price!!.toDouble()
                    } else {
                        sellableAmount = 0.0
                    }
                    setCanBuy("${formatRoundDown(getQuotePrecision(mCoinPair), sellableAmount)} ${splits[1].uppercase()}")
                }
            }
        }
    }

    /**
     * `priceRange` actually holds the total amount text. Available amounts are recomputed only
     * when both the price limit and the total amount are non-empty. `updateDynamicText` runs in
     * every case, so the estimate and its visibility always follow the current inputs.
     */
    private fun refreshState() {
        val content = priceLimitInput.getContent()
        val priceRange = totalAmountInput.getContent()
        if (content.isNotEmpty() && priceRange.isNotEmpty()) {
            updateAvailableAmounts()
        } else {
            changeListener?.onVisibilityChanged(parent is FrameLayout, false)
        }
        updateDynamicText()
    }

    override fun setSelectedPrice(price: Double) {

    }

    /**
     * Latest price string, set by `setDynamicValue` and used as the conversion rate in
     * `updateAvailableAmounts`.
     */
    private var price: String? = ""
    /**
     * A null `lastPrice` keeps the previous value, while `price` is always replaced, even by null.
     */
    override fun setDynamicValue(price: String?, lastPrice: Double?) {
        this.price = price
        lastPrice?.let {
            this.lastPrice = it
        }
        refreshState()
    }

    override fun setAmount(amount: Double, all: Boolean) {

    }

    /**
     * Only the total amount is cleared after a successful order; the other parameters stay as they
     * are for the next order.
     */
    override fun reload() {
        totalAmountInput.setText("")
    }

    /**
     * Runs only when the symbol changes. It clears all inputs, labels the amount fields with the
     * base currency and the price field with the quote currency, and sets each field's decimal
     * limit: fixed for percents and the interval, and taken from the pair for amounts and price.
     */
    override fun setCoinPairItem(item: CoinPairsBean.CoinPairsItem) {
        if (mCoinPair?.symbol != item.symbol) {
            mCoinPair = item

            priceRangeInput.setText("")
            priceScaleInput.setText("")
            totalAmountInput.setText("")
            singleAmountLimitInput.setText("")
            priceLimitInput.setText("")
            orderIntervalInput.setText("")

            val split = item.symbol.split('_')
            totalAmountInput.setLabel(split[0].uppercase())
            singleAmountLimitInput.setLabel(split[0].uppercase())
            priceLimitInput.setLabel(split[1].uppercase())


            priceRangeInput.setInputFilter(MAX_PRICE_RANGE_DECIMAL)
            priceScaleInput.setInputFilter(MAX_PRICE_SCALE_DECIMAL)
            totalAmountInput.setInputFilter(getAmountDigit(mCoinPair))
            singleAmountLimitInput.setInputFilter(getAmountDigit(mCoinPair))
            priceLimitInput.setInputFilter(getPriceDigit(mCoinPair))
            orderIntervalInput.setInputFilter(MAX_ORDER_INTERVAL_DECIMAL)
        }
    }

    /**
     * Shows a summary of the current inputs using the pair's size and price digits. Confirming
     * dismisses the dialog and passes on whether the check box is selected. No dialog is shown for
     * an `mType` other than 1 or 2, so the callback is not called in that case.
     */
    override fun setBalanceCheckCallback(callback: (Boolean) -> Unit) {

        val dialogView = LayoutInflater.from(context).inflate(R.layout.item_twap_strategy_dialog_normal, null)
        val priceRangeTV = dialogView.findView<TextView>(R.id.tv_price_range)
        val priceScaleTV = dialogView.findView<TextView>(R.id.tv_price_scale)
        val totalAmountTV = dialogView.findView<TextView>(R.id.tv_total_amount)
        val singleAmountLimitTV = dialogView.findView<TextView>(R.id.tv_single_amount_limit)
        val priceLimitTV = dialogView.findView<TextView>(R.id.tv_price_limit)
        val orderIntervalTV = dialogView.findView<TextView>(R.id.tv_order_interval)
        val checkBox = dialogView.findView<ImageView>(R.id.iv_check)

        val noCheck = context.resources.getString(R.string.cancel)
        val agreeCheck = context.resources.getString(R.string.confirm)

        if (mCoinPair != null) {
            val splitLeft = mCoinPair!!.symbol.split('_')[0].uppercase()
            val splitRight = mCoinPair!!.symbol.split('_')[1].uppercase()
            // Percents are shown as typed, with the percent sign, rather than as the fractions
            // sent by `fetchData`.
            priceRangeTV.text = "${formatRoundDown(MAX_PRICE_RANGE_DECIMAL, priceRangeInput.getDouble())}%"
            priceScaleTV.text = "${formatRoundDown(MAX_PRICE_SCALE_DECIMAL, priceScaleInput.getDouble())}%"
            totalAmountTV.text = "${formatRoundDown(mCoinPair!!.maxSizeDigit, totalAmountInput.getDouble())} $splitLeft"
            singleAmountLimitTV.text = "${formatRoundDown(mCoinPair!!.maxSizeDigit, singleAmountLimitInput.getDouble())} $splitLeft"
            priceLimitTV.text = "${formatRoundDown(mCoinPair!!.maxPriceDigit, priceLimitInput.getDouble())} $splitRight"
            orderIntervalTV.text = "${formatRoundDown(MAX_ORDER_INTERVAL_DECIMAL, orderIntervalInput.getDouble())}S"
        }

        // Selection state is read from `checkBox.isSelected` on confirm, so `CheckClickListener`
        // must keep that flag up to date.
        checkBox.setOnClickListener(CheckClickListener(checkBox))
        when (mType) {
            1 -> dialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.twap_order_buy), dialogView, noCheck, null, agreeCheck,
                    OnClickListener {
                        dialog?.dismiss()
                        callback(checkBox.isSelected)
                    })
            2 -> dialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.twap_order_sell), dialogView, noCheck, null, agreeCheck,
                    OnClickListener {
                        dialog?.dismiss()
                        callback(checkBox.isSelected)
                    })
        }
    }

    override fun resetState() {
        refreshState()
    }

    /**
     * Cancels the subscriptions registered for this view and closes any open confirmation dialog;
     * failures are only printed.
     */
    override fun refresh() {
        try {
            SubHelper.unsubscribe(this)
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
