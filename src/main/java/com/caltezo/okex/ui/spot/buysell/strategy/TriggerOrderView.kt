/*
 * Builds a trigger-order entry panel on top of AbstractStrategyView, with three inputs for trigger
 * price, order price and amount. Any text change runs refreshState, which recomputes the available
 * and buy/sell estimates from the balance and market price and then redraws the cost preview and,
 * for system type "2", the borrow line. Leaving a field validates that field alone, while
 * isLoading validates all of them together. fetchData sends the order with the password and market
 * price, and setBalanceCheckCallback shows the confirmation dialog. Labels, filters and most
 * calculations need the pair set by setCoinPairItem, and those paths are skipped while it is null.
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
import com.caltezo.biz.bean.spot.order.TriggerOrderBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.getAmountDigit
import com.caltezo.okex.coin.getPriceDigit
import com.caltezo.okex.coin.getQuotePrecision
import com.caltezo.okex.ui.futures.trade.view.SpotInputView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class TriggerOrderView(context: Context) : AbstractStrategyView(context) {

    /**
     * Assigned in initView, so any listener or setter that reaches these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var triggerPriceInput: SpotInputView
    private lateinit var orderPriceInput: SpotInputView
    private lateinit var orderAmountInput: SpotInputView

    //输入项与Key值
    val INPUT_ALL = "input_all"
    /**
     * These keys choose which checks validateInput runs, and INPUT_ALL runs every check plus the
     * final all-positive check.
     */
    val INPUT_TRIGGER_PRICE = "input_trigger_price"
    val INPUT_ORDER_PRICE = "input_order_price"
    val INPUT_ORDER_AMOUNT = "input_order_amount"

    /**
     * For a buy, the order price may be at most 1.3 times the trigger price: a trigger of 100
     * allows up to 130, and 130.01 is rejected.
     */
    val BUY_LIMIT = 1.3
    /**
     * For a sell, the order price must be at least 0.7 times the trigger price: a trigger of 100
     * rejects 69.99 and accepts 70.
     */
    val SELL_LIMIT = 0.7

    /**
     * Starts true, is returned by isAlwaysShowConfirmDialog and changes only through
     * setAlwaysShowConfirmDialog.
     */
    private var showConfirmDialog = true


    //可买、可卖数量
    private var buyVolume = 0.0
    /**
     * Holds the estimated quote value of the available base balance at market price, set only in
     * updateAvailableText.
     */
    private var sellTotal = 0.0

    private var latestPrice = 0.0

    private var confirmDialog: OkexDialog? = null

    /**
     * Holds the rounded amount × price total from refreshPreview and starts as "0"; getUseAvail
     * and getDynamic read it for mType 1.
     */
    private var useAvailText = "0"

    /**
     * Can be null or empty, so updateAvailableText checks both before parsing it, while fetchData
     * parses it whenever it is non-null.
     */
    private var marketPrice: String? = ""

    override fun getViewId() = R.layout.trigger_order_view

    override fun initView() {
        super.initView()

        triggerPriceInput = findView(R.id.input_trigger_price)
        orderPriceInput = findView(R.id.input_order_price)
        orderAmountInput = findView(R.id.input_order_amount)

        // A text change in any field recomputes the estimates, and losing focus validates only the
        // field just left, so the toast refers to that field.
        triggerPriceInput.setOnTextChangedListener {
            refreshState()
        }
        triggerPriceInput.setOnFocusChangeListener {
            if (!it) {
                validateInput(INPUT_TRIGGER_PRICE)
            }
        }

        orderPriceInput.setOnTextChangedListener {
            refreshState()
        }
        orderPriceInput.setOnFocusChangeListener {
            if (!it) {
                validateInput(INPUT_ORDER_PRICE)
            }
        }

        orderAmountInput.setOnTextChangedListener {
            refreshState()
        }
        orderAmountInput.setOnFocusChangeListener {
            if (!it) {
                validateInput(INPUT_ORDER_AMOUNT)
            }
        }
    }

    /**
     * Returns the full validation result, which is true only when every check passes; otherwise
     * the first failure shows a toast.
     */
    override fun isLoading() = validateInput(INPUT_ALL)

    /**
     * Checks run in a fixed order and return at the first failure, so at most one toast appears
     * per call. The zero checks run before the ratio checks.
     */
    fun validateInput(inputType: String): Boolean {
        if (inputType == INPUT_ALL || inputType == INPUT_TRIGGER_PRICE) {
            if (triggerPriceInput.isZeroValue()) {
                showToastRes(R.string.spot_trigger_price_cannot_be_0)
                return false
            }
        }
        if (inputType == INPUT_ALL || inputType == INPUT_ORDER_PRICE) {
            if (orderPriceInput.isZeroValue()) {
                showToastRes(R.string.spot_order_price_cannot_be_0)
                return false
            }
        }


        // The ratio check runs when either price field is validated, because both prices take
        // part. It is skipped unless both prices are positive.
        if (inputType == INPUT_ALL || inputType == INPUT_TRIGGER_PRICE || inputType == INPUT_ORDER_PRICE) {
            //买入：不能超过触发价格130%
            if (mType == 1) {
                //buy
                if (triggerPriceInput.hasPositiveValue() && orderPriceInput.hasPositiveValue()) {
                    if (orderPriceInput.getDouble() > triggerPriceInput.getDouble() * BUY_LIMIT) {
                        showToast(context.getString(R.string.spot_buy_price_cannot_bigger_trigger_price_130_percent, (BUY_LIMIT * 100).toInt()))
                        return false
                    }
                }
            }
            //卖出：不能低于触发价格70%
            else {
                if (triggerPriceInput.hasPositiveValue() && orderPriceInput.hasPositiveValue()) {
                    if (orderPriceInput.getDouble() < triggerPriceInput.getDouble() * SELL_LIMIT) {
                        showToast(context.getString(R.string.spot_buy_price_cannot_small_trigger_price_70_percent, (SELL_LIMIT * 100).toInt()))
                        return false
                    }
                }
            }
        }

        if (inputType == INPUT_ALL || inputType == INPUT_ORDER_AMOUNT) {
            if (orderAmountInput.isZeroValue()) {
                showToastRes(R.string.spot_amount_cannot_be_0)
                return false
            }
        }

        if (inputType == INPUT_ALL) {
             // This runs only for INPUT_ALL and requires all three fields to be positive, so a
             // missing value blocks the order even when the earlier checks passed.
             if (!triggerPriceInput.hasPositiveValue() || !orderPriceInput.hasPositiveValue() || !orderAmountInput.hasPositiveValue()) {
                showToastRes(R.string.spot_cannot_place_order)
                return false
            }
        }

        return true
    }
    /**
     * True when all three fields are positive, and passed to onVisibilityChanged as its second
     * argument.
     */
    private fun updateRechargeVisibility() = triggerPriceInput.hasPositiveValue() && orderPriceInput.hasPositiveValue() && orderAmountInput.hasPositiveValue()

    override fun fetchData(pwd: String, callback: (BaseResp<String>?) -> Unit) {
        if (mCoinPair != null) {
            try {
                ServiceManager.getService(SpotApiService::class.java)
                        .sendTriggerOrder(TriggerOrderBean.Req(mType, orderAmountInput.getDouble(),
                                orderPriceInput.getDouble(), triggerPriceInput.getDouble(), mCoinPair!!.symbol,
                                mSystemType, pwd, marketPrice?.toDouble() ?: 0.0))
                        .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                            // A failed request reaches the caller as a null response.
                            override fun onException(e: Throwable?): Boolean {
                                callback(null)
                                return true
                            }

                            override fun onResponse(resp: BaseResp<String>?): Boolean {
                                if (resp != null && resp.code == 0) {
                                    // Code 0 clears the amount through reload before the callback
                                    // sees the response.
                                    reload()
                                }
                                callback(resp)
                                return true
                            }
                        })

            } catch (e: Exception) {
                e.printStackTrace()
                callback(null)
            }
        }

    }

    /**
     * mType 1 returns the parsed quote total from the preview, mType 2 returns the entered amount,
     * and any other type returns 0.0, as does a parse failure.
     */
    fun getUseAvail(): Double = try {
        when (mType) {
            1 -> useAvailText.toDouble()
            2 -> orderAmountInput.getDouble()
            else -> 0.0
        }

    } catch (e: Exception) {
        e.printStackTrace()
        0.0
    }

    //预览
    private fun refreshPreview() {
        // The preview needs a pair plus a positive amount and price; otherwise it is hidden and
        // onVisibilityChanged is told false.
        if (mCoinPair != null && orderAmountInput.hasPositiveValue() && orderPriceInput.hasPositiveValue()) {
            showDynamic(true, true)
            // For a symbol such as "btc_usdt", index 1 gives "usdt", which is shown as "USDT".
            val inputCurrencyUnit = mCoinPair!!.symbol.split("_")[1]
            // For example, an amount of 2 at a price of 50 gives 100, rounded down to the pair's
            // quote precision.
            useAvailText = formatRoundDown(getQuotePrecision(mCoinPair), orderAmountInput.getDouble() * orderPriceInput.getDouble())
            setDynamic("$useAvailText ${inputCurrencyUnit.uppercase()}")

            // For system type "2" the borrow line is shown in the base currency when mType is 2
            // and in the quote currency otherwise, which matches formatBorrow.
            if (mSystemType == "2") {
                val currency = if (mType == 2) {
                    mCoinPair!!.symbol.split("_")[0]
                } else {
                    mCoinPair!!.symbol.split("_")[1]
                }

                setNeedBorrow("${getNeedBorrow()} ${currency.uppercase()}")
            }
            changeListener?.onVisibilityChanged(isShown, updateRechargeVisibility())
        } else {
            changeListener?.onVisibilityChanged(isShown, false)
            showDynamic(false, true)
        }
    }

    /**
     * mType 1 exposes the quote total string, and every other type exposes the raw amount text.
     */
    override fun getDynamic() = if (mType == 1) {
        useAvailText
    } else {
        orderAmountInput.getContent()
    }


    /**
     * mType 2 rounds down to the amount digits and other types to the quote precision, following
     * the currency chosen in refreshPreview.
     */
    override fun formatBorrow(x: Double) = if (mType == 2) {
        formatRoundDown(getAmountDigit(mCoinPair), x)
    } else {
        formatRoundDown(getQuotePrecision(mCoinPair), x)
    }

    /**
     * Prices and volumes chosen elsewhere are ignored, so these inputs are filled only by the
     * user.
     */
    override fun setSelectedPrice(price: Double) {

    }

    override fun setSelectedVolume(number: Double) {
    }

    override fun getView() = this

    /**
     * Recomputes the estimates once the container is shown, so they match the current inputs.
     */
    override fun showCanContainer() {
        super.showCanContainer()
        refreshState()
    }

    /**
     * When the base class leaves mBalance null, the amount is cleared before the estimates are
     * recomputed.
     */
    override fun setBalance(balance: BalanceBean.Resp) {
        super.setBalance(balance)
        if (mBalance == null) {
            orderAmountInput.setText("")
        }
        updateAvailableText()
    }

    private fun updateAvailableText() {
        if (mCoinPair == null) {
            return
        }
        // coins[0] is the base currency and coins[1] the quote currency; a symbol without '_'
        // makes coins[1] throw IndexOutOfBoundsException.
        val coins = mCoinPair!!.symbol.split("_")
        when (mType) {
        //买入
            1 -> {
                //可用
                setCanUse("${formatRoundDown(getQuotePrecision(mCoinPair), available)} ${coins[1].uppercase()}")
                //可买
                //可以购买的数量=可用/当前价格
                buyVolume = if (available > 0 && marketPrice != null && marketPrice!!.isNotEmpty() && marketPrice!!.toDouble() != 0.toDouble()) {
                    // For example, 500 available quote at a market price of 250 gives 2 base,
                    // rounded down to the amount digits. A zero, empty or null market price gives
                    // 0.
                    available / (marketPrice!!.toDouble())
                } else {
                    0.toDouble()
                }
                setCanBuy("${formatRoundDown(getAmountDigit(mCoinPair), buyVolume)} ${coins[0].uppercase()}")
            }
            //卖出
            2 -> {
                //可用
                setCanUse("${formatRoundDown(getAmountDigit(mCoinPair), available)} ${coins[0].uppercase()}")
                // 可买
                sellTotal = if (available > 0 && marketPrice != null && marketPrice!!.isNotEmpty() && marketPrice!!.toDouble() != 0.toDouble()) {
                    // For example, 3 available base at a market price of 250 gives 750 quote,
                    // rounded down to the quote precision.
                    available * (marketPrice!!.toDouble())
                } else {
                    0.toDouble()
                }
                setCanBuy("${formatRoundDown(getQuotePrecision(mCoinPair), sellTotal)} ${coins[1].uppercase()}")
            }

        }
    }

    /**
     * Estimates are recomputed only when the price and amount texts are both non-empty. Otherwise
     * the listener is told false, with a first argument that says whether the parent is a
     * FrameLayout. The preview is refreshed in both cases.
     */
    private fun refreshState() {
        val orderPrice = orderPriceInput.getContent()
        val orderAmount = orderAmountInput.getContent()
        if (orderAmount.isNotEmpty() && orderPrice.isNotEmpty()) {
            updateAvailableText()
        } else {
            changeListener?.onVisibilityChanged(parent is FrameLayout, false)
        }
        refreshPreview()
    }

    /**
     * The market price is stored even when null, and the latest price only when non-null, before
     * everything is recomputed.
     */
    override fun setDynamicValue(marketPrice: String?, price: Double?) {
        this.marketPrice = marketPrice
        if (price != null) {
            this.latestPrice = price
        }
        refreshState()
    }

    // 不需要實現
    override fun setAmount(amount: Double, requesting: Boolean) {
    }

    /**
     * Only the amount is cleared, so the trigger and order prices stay filled.
     */
    override fun reload() {
        orderAmountInput.setText("")
    }

    /**
     * The same symbol returns early, so repeated calls keep what the user typed. A new pair clears
     * all three fields, labels the prices with the quote currency and the amount with the base
     * currency, and applies the pair's decimal filters.
     */
    override fun setCoinPairItem(item: CoinPairsBean.CoinPairsItem) {
        if (mCoinPair != null && mCoinPair!!.symbol == item.symbol) {
            return
        }
        mCoinPair = item
        triggerPriceInput.setText("")
        orderPriceInput.setText("")
        orderAmountInput.setText("")

        val coins = item.symbol.split('_')
        triggerPriceInput.setLabel(coins[1].uppercase())
        orderPriceInput.setLabel(coins[1].uppercase())
        orderAmountInput.setLabel(coins[0].uppercase())

        triggerPriceInput.setInputFilter(getPriceDigit(mCoinPair))
        orderPriceInput.setInputFilter(getPriceDigit(mCoinPair))
        orderAmountInput.setInputFilter(getAmountDigit(mCoinPair))

    }

    override fun isAlwaysShowConfirmDialog(): Boolean {

        return showConfirmDialog
    }

    override fun setAlwaysShowConfirmDialog(alwaysShowConfirmDialog: Boolean) {
        this.showConfirmDialog = alwaysShowConfirmDialog
    }


    /**
     * Fills the dialog with values rounded down to the pair's digits when a pair is set. The check
     * icon toggles its selected state, and confirm dismisses the dialog and passes that state to
     * the callback. Cancel has no listener. For an mType other than 1 or 2 no dialog is shown and
     * the callback is never called.
     */
    override fun setBalanceCheckCallback(callback: ((Boolean) -> Unit)) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_trigger_strategy_dialog_normal, null)
        val tvTriggerPriceContent: TextView = contentView.findView(R.id.tv_trigger_price_content)
        val tvPriceContent: TextView = contentView.findView(R.id.tv_price_content)
        val tvContent: TextView = contentView.findView(R.id.tv_content)
        val ivCheck: ImageView = contentView.findView(R.id.iv_check)

        val textLeft = context.resources.getString(R.string.cancel)
        val textRight = context.resources.getString(R.string.confirm)

        if (mCoinPair != null) {
            var moneyUnit: String
            val moneySymbol = mCoinPair!!.symbol.split('_').let {
                moneyUnit = it[0].uppercase()
                it[1].uppercase()
            }

            val triggerTxt =
                    (if (triggerPriceInput.hasPositiveValue() && (marketPrice != null && marketPrice!!.isNotEmpty()) && triggerPriceInput.getDouble() >= marketPrice?.toDouble()!!) {
                        ""
                    } else {
                        ""
                    }) + "" + formatRoundDown(mCoinPair!!.maxPriceDigit, triggerPriceInput.getDouble()) + " " + moneySymbol
            tvTriggerPriceContent.text = triggerTxt
            // Prices use the pair's maxPriceDigit, while the amount uses getAmountDigit.
            tvPriceContent.text =
                    formatRoundDown(mCoinPair!!.maxPriceDigit, orderPriceInput.getDouble()) + " " + moneySymbol
            tvContent.text =
                    formatRoundDown(getAmountDigit(mCoinPair), orderAmountInput.getDouble()) + " " + moneyUnit
        }
        ivCheck.setOnClickListener({
            ivCheck.isSelected = !ivCheck.isSelected
        })
        when (mType) {
            1 -> {
                confirmDialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.trigger_order_buy), contentView, textLeft, null, textRight, View.OnClickListener {
                    confirmDialog?.dismiss()
                    callback(ivCheck.isSelected)
                })
            }
            2 -> {
                confirmDialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.trigger_order_sell), contentView, textLeft, null, textRight, View.OnClickListener {
                    confirmDialog?.dismiss()
                    callback(ivCheck.isSelected)
                })
            }

        }
    }

    /**
     * Resetting just reruns refreshState on the current inputs.
     */
    override fun resetState() {
        refreshState()
    }

    /**
     * Calls SubHelper.unsubscribe for this view and closes any open confirmation dialog.
     * Exceptions are printed and not rethrown.
     */
    override fun refresh() {
        try {
            SubHelper.unsubscribe(this)
            confirmDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
