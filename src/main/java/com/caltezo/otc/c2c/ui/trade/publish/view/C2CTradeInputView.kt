/*
 * Collects the price, quantity and order options for publishing a C2C order, and keeps a live
 * total and a send-enabled state. Edits to the amount, price and percent fields and the two type
 * pickers all lead to updateTotal. It takes either the typed price (fixed mode) or the index price
 * scaled by the percent (floating mode), writes price × amount into the total field and reports
 * validity through setSendOrderEnable. The host sets the coin, index price, business type and
 * buy/sell side, registers callbacks, and calls notifyConfirm to receive the current values.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.caltezo.biz.app.BizModule
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatPlain
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.limitFmtWithK
import com.caltezo.core.ktx.showToastRes
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.otc.common.util.formatDecimalInput
import com.caltezo.otc.common.wiget.C2CInputView
import java.math.BigDecimal

class C2CTradeInputView constructor(
    ctx: Context, attrs: AttributeSet?, defStyleAttr: Int
) : FrameLayout(ctx, attrs, defStyleAttr) {
    /**
     * Built once when the class loads and shared by every instance; keys 1 and 2 are the values
     * held in currentPriceType and currentDelegateOrderType, and the linked maps iterate in
     * insertion order, 1 then 2.
     */
    companion object {
        val publishTypeNames: LinkedHashMap<Int, String> = linkedMapOf()
        val orderTypeNames: LinkedHashMap<Int, String> = linkedMapOf()

        init {
            //价格类型：1，固定价格  2，浮动价格
            publishTypeNames[1] = BizModule.context.getString(R.string.c2c_publish_fixed)
            publishTypeNames[2] = BizModule.context.getString(R.string.c2c_publish_floatling)

            //展示类型 类型：1普通委托，2大宗委托
            orderTypeNames[1] = BizModule.context.getString(R.string.c2c_common_order)
            orderTypeNames[2] = BizModule.context.getString(R.string.c2c_block_order)
        }
    }

    //委托类型筛选项
    var cpl_select_delegate_type_select: C2CPublishUserLimitView? = null
    //限价类型筛选项
    var cpl_select_price_type: C2CPublishUserLimitView? = null

    var c2c_input_floating_percent: C2CInputView? = null
    var c2c_input_price: C2CInputView? = null
    var c2c_input_amount: C2CInputView? = null
    var c2c_total_money: C2CInputView? = null
    /**
     * Quantity parsed from the amount field; 0.0 while the field is empty.
     */
    private var amount = 0.0
    /**
     * Unit price used for the total: the typed price in fixed mode, or indexPrice ×
     * floatingPercent / 100 in floating mode.
     */
    private var computedPrice = 0.0

    //是否展示委托类型
    private var showDelegateType: Boolean = false
    /**
     * Mirrors the last value passed to setSendOrderEnable.
     */
    var tradeInputLegal: Boolean = false
    var sendOrderEnabled: Boolean = false

    //委托类型
    var currentDelegateOrderType: Int = 1
    //限价类型
    var currentPriceType: Int = 1
    var mChangeDelegateOrderTypeCallback: ((type: Int) -> Unit)? = null
    private var confirmCallback: ((isBuy: Boolean, orderType: Int, priceType: Int, floatingPercent: Double, price: Double, numberOfCoins: Double, publishConfirmData: C2CPublishConfirmData) -> Unit)? =
        null
    private var sendOrderEnableCallback: ((enable: Boolean) -> Unit)? = null
    private var coin: OtcCoin? = null

    //直播价
    private var indexPrice = -1.0

    //位数
    private var legalDigit: Int = 2
    private var amountDigit: Int = 0
    /**
     * Percent of the index price, so 100 means exactly the index price; refreshed only by
     * updateTotal in floating mode.
     */
    private var floatingPercent: Double = 100.0
    private val confirmData = C2CPublishConfirmData()

    //用户层级
    private var businessType = ""

    private var isBuy = true

    /**
     * Declared after all properties so that they are initialized before initView binds listeners
     * that read them.
     */
    init {
        initView()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.c2c_trade_input_view, this)

        c2c_input_floating_percent = findView(R.id.c2c_input_floating_percent)
        c2c_input_price = findView(R.id.c2c_input_price)
        c2c_input_amount = findView(R.id.c2c_input_amount)
        c2c_total_money = findView(R.id.c2c_total_money)
        cpl_select_delegate_type_select = findView(R.id.cpl_delegate_order_type)
        cpl_select_price_type = findView(R.id.cpl_price_type)

        // Shows the default labels, "1" in both maps, before any selection is made.
        updateTypeLabels()

        bindListeners()
    }

    private fun updateTypeLabels() {
        cpl_select_delegate_type_select?.text = orderTypeNames[currentDelegateOrderType]
        cpl_select_price_type?.text = publishTypeNames[currentPriceType]
    }

    private fun bindListeners() {
        c2c_input_amount?.setCallback { text: String ->
            try {
                // Text that doesn't parse, such as a lone ".", throws here, so amount keeps its
                // old value and the total is not refreshed.
                amount = if (text.isEmpty()) 0.0 else text.toDouble()
                updateTotal()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cpl_select_delegate_type_select?.setOnClickListener {
            cpl_select_delegate_type_select?.showOptions(orderTypeNames, currentDelegateOrderType, 1) { type ->
                when (type) {
                    2 -> {
                        // Certified users buying may not choose block orders; they see a toast and
                        // the selection stays unchanged.
                        if (businessType == "certified" && isBuy) {
                            R.string.c2c_only_diamond_can_publish_block_buy_order.showToastRes()
                        } else {
                            applyDelegateOrderType(type)
                        }
                    }
                    else -> applyDelegateOrderType(type)
                }
            }
        }

        cpl_select_price_type?.setOnClickListener {
            cpl_select_price_type?.showOptions(publishTypeNames, currentPriceType, 1) { type ->
                currentPriceType = type

                cpl_select_price_type?.text = publishTypeNames[type]

                c2c_input_price?.setEnable(1 == type)

                when (type) {
                    1 -> {
                        c2c_input_floating_percent?.visibility = GONE
                        c2c_input_price?.setEnable(true)
                    }
                    2 -> {
                        c2c_input_floating_percent?.visibility = VISIBLE
                        c2c_input_price?.setEnable(false)
                        // Floating mode recomputes the price from the index at once; fixed mode
                        // keeps whatever is in the price field until the next edit.
                        updateTotal()
                    }
                }
            }
        }

        c2c_input_floating_percent?.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Percent input is passed to formatDecimalInput with 2 places, while the price
                // watcher passes legalDigit.
                formatDecimalInput(s?.toString(), 2, c2c_input_floating_percent?.getEditText())
                updateTotal()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        c2c_input_price?.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                formatDecimalInput(s?.toString(), legalDigit, c2c_input_price?.getEditText())
                try {
                    // A parse failure keeps the previous computedPrice, but the total is still
                    // recalculated below.
                    computedPrice = if (s == null || s.isEmpty()) {
                        0.0
                    } else s.toString().toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // updateTotal writes this field itself in floating mode; the total is recalculated
                // from here only while the edit text is enabled, that is, while it accepts typed
                // prices.
                if (c2c_input_price?.getEditText()!!.isEnabled) updateTotal()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun applyDelegateOrderType(type: Int) {
        currentDelegateOrderType = type
        cpl_select_delegate_type_select?.text = orderTypeNames[type]
        updateHint()
        // Called after updateHint, so the listener sees the new hint and the cleared fields.
        mChangeDelegateOrderTypeCallback?.invoke(type)
    }

    fun notifyConfirm() {
        // Percent goes out as a fraction, e.g. 105 becomes 1.05; in fixed mode it is the last
        // floating value, or 1.0 if floating mode was never used.
        confirmCallback?.invoke(
            isBuy,
            currentDelegateOrderType,
            currentPriceType,
            floatingPercent / 100,
            computedPrice,
            amount,
            confirmData
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateTotal() {
        try {
            if (currentPriceType == 2) {
                // An empty percent falls back to 100, i.e. the index price; non-numeric text makes
                // BigDecimal throw, and the catch below disables sending.
                floatingPercent = if (c2c_input_floating_percent!!.getContent()!!.isNotEmpty()) BigDecimal(
                    c2c_input_floating_percent!!.getContent()
                ).toDouble() else 100.0
                // Example: index 7.20 and percent 105 give 7.20 × 1.05 = 7.56, shown with
                // formatTruncated at legalDigit places.
                computedPrice = indexPrice * (floatingPercent / 100)
                c2c_input_price?.setText(formatTruncated(legalDigit, computedPrice))
            }

            // checkInputLegal already clears the total and disables sending when a field is empty
            // or a value is zero, so this branch only handles non-zero input.
            if (checkInputLegal()) {
                c2c_total_money?.setText(formatTruncated(legalDigit, computedPrice * amount))
                //校验输入
                setSendOrderEnable(if (amount > 0 && computedPrice > 0) {
                    true
                } else {
                    false
                })
            }
        } catch (e: Exception) {
            setSendOrderEnable(false)
            e.printStackTrace()
        }
    }

    /**
     * The single path that both stores the flag and notifies the host, used by updateTotal,
     * checkInputLegal and setConfirmEnable.
     */
    private fun setSendOrderEnable(enable: Boolean) {
        tradeInputLegal = enable
        sendOrderEnableCallback?.invoke(tradeInputLegal)
    }

    private fun checkInputLegal(): Boolean {
        // The text checks and the numeric checks differ: "0" is non-empty text but parses to 0.0,
        // so it still fails here.
        if (c2c_input_price!!.getContent()!!.isEmpty() || c2c_input_amount!!.getContent().isNullOrEmpty() ||
            computedPrice == 0.0 || amount == 0.0
        ) {
            c2c_total_money?.setText("")
            setSendOrderEnable(false)
            return false
        }
        return true
    }

    fun setCallBack(callBack: (isBuy: Boolean, orderType: Int, priceType: Int, floatingPercent: Double, price: Double, numberOfCoins: Double, publishConfirmData: C2CPublishConfirmData) -> Unit) {
        confirmCallback = callBack
    }

    fun setSendOrderEnableCallback(callback: (enable: Boolean) -> Unit) {
        sendOrderEnableCallback = callback
    }

    /**
     * A null anywhere in the legal or digital chain throws and skips the steps after it; for
     * example, a missing legal part leaves both digit counts and the amount mark unset.
     */
    fun setCoin(coin: OtcCoin) {
        this.coin = coin
        try {
            c2c_total_money?.setMarkStr(coin.legal!!.quoteCurrency!!.uppercase())
            setLegalDigit(coin.legal!!.quoteScale)
            setAmountDigit(coin.digital!!.baseScale)
            c2c_input_amount?.setMarkStr(coin.digital!!.baseCurrency!!.uppercase())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setIndexPrice(price: Double) {
        indexPrice = price
        // In fixed mode the index price is stored but has no effect until floating mode is chosen.
        if (currentPriceType == 2) updateTotal()
    }

    fun setLegalDigit(digit: Int) {
        legalDigit = digit
        // The same digit count is forwarded to the confirm data so the confirmation uses the
        // precision of the input.
        confirmData.priceDigit = digit
    }

    fun setAmountDigit(digit: Int) {
        amountDigit = digit
        // Limits the decimal places of the amount field and also drives the trimming in
        // setNumberHint.
        c2c_input_amount?.setMaxDigit(digit)
        confirmData.amountDigit = digit
    }

    fun setNumberSubClick(callback: () -> Unit) {
        c2c_input_amount?.setSubClick(callback)
    }

    fun setNumberContent(amount: Double) {
        c2c_input_amount?.requestFocus()
        // Avoids scientific notation: 1.0E-5 becomes "1.0E-5" and then the plain string
        // "0.000010".
        c2c_input_amount?.setText(BigDecimal(amount.toString()).toPlainString())
    }

    fun setNumberHint(balance: String) {
        // Exponent strings are expanded first, e.g. "1.5E-7" becomes "0.00000015", so the
        // decimal-point checks below see plain digits.
        var hint = if (balance.contains("e", ignoreCase = true)) {
            BigDecimal(balance).toPlainString()
        } else {
            balance
        }
        val maxDigit = c2c_input_amount!!.getMaxDigit()
        if (hint.isNotEmpty()) {
            if (hint.contains(".")) {
                if (maxDigit == 0) {
                    // With no decimals allowed, "12.345" becomes "12".
                    hint = hint.split(".")[0]
                } else {
                    val fraction =
                        hint.split(".")[1]
                    // Only a longer fraction is reformatted; with maxDigit 2, "12.345" goes to
                    // formatPlain(2), while "12.3" is left as it is.
                    if (fraction.length > maxDigit) {
                        hint = hint.formatPlain(maxDigit)
                    }
                }
            } else {
                // Integer text loses its leading zeros, e.g. "007" becomes "7" through toLong.
                if (hint.startsWith("0") && hint.length > 1)
                    hint = hint.toLong().toString()
            }
            if (hint.trim { it <= ' ' }.substring(0).isEmpty())
                hint = "0$hint"
        }

        c2c_input_amount?.setHint(context.getString(R.string.c2c_coin_available, hint))
    }

    /**
     * Also calls updateHint, so switching user level clears the current inputs.
     */
    fun setBusinessType(show: Boolean, businessType: String) {
        showDelegateType = show
        this.businessType = businessType
        updateHint()
        cpl_select_delegate_type_select?.visibility = if (showDelegateType) VISIBLE else GONE
    }

    /**
     * Picks the total-money hint from the stored trade config by order type and user level, then
     * clears the active price or percent field and the amount.
     */
    private fun updateHint() {
        val resp = C2CTradeConfig.instance.loadConfig()
        // Block orders by certified users show a min and max total, block orders by diamond users
        // show only a minimum, and every other combination shows the common min and max.
        val totalHint: String = if (currentDelegateOrderType == 2 && businessType == "certified") {
            context.getString(R.string.c2c_block_certified_sell_publish_money,
                resp.blockCertifiedMinTotal.limitFmtWithK(),
                resp.blockCertifiedMaxTotal.limitFmtWithK()
            )
        } else if (currentDelegateOrderType == 2 && businessType == "diamond") {
            context.getString(
                R.string.c2c_block_publish_money,
                resp.blockDiamondMinTotal.limitFmtWithK()
            )
        } else {
            context.getString(R.string.c2c_common_publish_total_money,
                resp.commonMinTotal.limitFmtWithK(),
                resp.commonMaxTotal.limitFmtWithK()

            )
        }

        c2c_total_money?.setHint(totalHint)

        // Only the field that takes input in the current price mode is cleared; in floating mode
        // the price is rebuilt from the percent instead.
        if (currentPriceType == 1) {
            c2c_input_price?.setText("")
        } else {
            c2c_input_floating_percent?.setText("")
        }
        c2c_input_amount?.setText("")
    }

    /**
     * The sell side also gets the extra sub-text on the amount field; the buy side only changes
     * the hint.
     */
    fun setBuySellType(buy: Boolean) {
        isBuy = buy
        if (isBuy) {
            c2c_input_amount?.setHint(context.getString(R.string.c2c_please_input_buy_amount))
        } else {
            c2c_input_amount?.setHint(context.getString(R.string.c2c_please_input_sell_number))
            c2c_input_amount?.setSubText(context.getString(R.string.kyc_limit_all))
        }
    }

    /**
     * Lets the host override the send state; the value goes through the same callback as computed
     * results.
     */
    fun setConfirmEnable(enable: Boolean) {
        setSendOrderEnable(enable)
    }

}
