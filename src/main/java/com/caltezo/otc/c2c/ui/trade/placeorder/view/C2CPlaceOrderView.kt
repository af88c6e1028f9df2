/*
 * Shows an order form for one posted ad. It lists the counterparty's details, a fixed price,
 * quantity and total inputs, payment icons, an optional trade password field and a confirm button.
 * setOrderDetailData stores the order and configures every widget. Typing in the quantity or total
 * box runs updateByMode, which derives the other value from the price and then re-checks the
 * limits. Password edits and setNeedTradePwd only re-check. Until an order is set, updateByMode
 * keeps confirm disabled. On a buy-side ad the fill action uses canUseCoin, which stays 0.0 until
 * setCanUseCoin is called.
 */
package com.caltezo.otc.c2c.ui.trade.placeorder.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatCeiling
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGrouped
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.formatRounded
import com.caltezo.core.ktx.formatThousands
import com.caltezo.core.ktx.formatTimestamp
import com.caltezo.core.ktx.roundDouble
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.wiget.C2CInputView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 场外交易下单view
 */
class C2CPlaceOrderView : FrameLayout {
    val TIME_FORMAT = "mm′ss″"

    private var tvName: TextView? = null
    private var tvAmount: TextView? = null
    private var registTimeItem: PlaceHolderItemView? = null
    private var kycLevelItem: PlaceHolderItemView? = null
    private var timeItem: PlaceHolderItemView? = null
    private var noteContainer: LinearLayout? = null
    private var tvNote: TextView? = null

    private var priceInput: C2CInputView? = null
    private var numInput: C2CInputView? = null
    private var totalPriceInput: C2CInputView? = null
    private var tvCanUseCoin: TextView? = null
    private var confirmButton: TextView? = null
    private var alertView: TextView? = null
    private var tradeTypeView: View? = null
    private var vipIcon: ImageView? = null
    private var paymentContainer: LinearLayout? = null
    private var tradePwdContainer: LinearLayout? = null
    private var tradePwdInput: EditText? = null

    /**
     * Receives quantity, total and the raw password text when confirm is clicked; nothing is
     * called if it was never set.
     */
    private var callBack: ((num: Double, total: Double, tradePwd: String) -> Unit)? = null

    /**
     * Starts false, so the password is treated as filled until setNeedTradePwd(true) is called.
     */
    private var tradePwdRequired: Boolean = false
    /**
     * num and total hold the last parsed or derived quantity and total; confirm reports these
     * values, not the text currently in the boxes.
     */
    private var num: Double = 0.0
    private var total: Double = 0.0
    private var orderDetail: C2CTradeOrderDetail? = null
    /**
     * Balance set by setCanUseCoin; on a buy-side ad it caps the quantity the fill action enters.
     */
    private var canUseCoin: Double = 0.0
    // 小数位数
    private var digits = 4

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors chain into this one, so initView runs exactly once whichever
     * constructor is used.
     */
    constructor(ctx: Context, attr: AttributeSet?, def: Int) : super(ctx, attr, def) {
        initView()
    }

    fun initView() {
        // The views are looked up only after the layout is inflated into this FrameLayout, because
        // findView searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.c2c_trade_place_order, this)

        tvName = findView(R.id.tv_name)
        tvAmount = findView(R.id.tv_amount)
        registTimeItem = findView(R.id.phi_regist_time)
        kycLevelItem = findView(R.id.phi_kyc_level)
        timeItem = findView(R.id.phi_time)
        noteContainer = findView(R.id.ll_note_container)
        tvNote = findView(R.id.tv_note)
        priceInput = findView(R.id.c2c_trade_order_price)
        numInput = findView(R.id.c2c_trade_order_num)
        totalPriceInput = findView(R.id.c2c_trade_order_total_price)
        tvCanUseCoin = findView(R.id.tv_can_use_coin)
        confirmButton = findView(R.id.c2c_trade_order_confirm)
        paymentContainer = findView(R.id.c2c_ll_payment)
        vipIcon = findView(R.id.c2c_iv_vip)
        tradeTypeView = findView(R.id.tv_trade_type)
        alertView = findView(R.id.c2c_tv_alert)
        tradePwdContainer = findView(R.id.ll_trade_pwd)
        tradePwdInput = findView(R.id.et_trade_pwd)

        initFocus()
        initListeners()
    }

    private fun initFocus() {
        priceInput?.apply {
            // The price is shown but not editable, since it comes from the order; quantity gets
            // the initial focus instead.
            getEditText()?.isEnabled = false
        }
        numInput?.apply {
            getEditText()?.requestFocus()
        }
    }

    private fun initListeners() {
        numInput?.apply {
            // Each quantity edit reparses num and lets updateByMode recompute the total and
            // re-validate.
            setCallback {
                try {
                    // If parsing fails, num is treated as 0.0 and the update runs with that.
                    num = if (it.isNotEmpty()) it.toDouble() else 0.0
                } catch (e: Exception) {
                    e.printStackTrace()
                    num = 0.0
                }

                updateByMode(OrderMode.modeAmount)
            }
        }
        totalPriceInput?.apply {
            setCallback {
                try {
                    // The entered total is rounded to 2 decimals before use. On a parse failure,
                    // total keeps its previous value instead of resetting, and num is then derived
                    // from that old value.
                    total = if (it.isNotEmpty()) formatRounded(2, it.toDouble()).toDouble() else 0.0
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                updateByMode(OrderMode.modeTotal)
            }
        }

        tradePwdInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Password edits use modePwd, which changes neither num nor total and only re-runs
                // the confirm checks.
                updateByMode(OrderMode.modePwd)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        confirmButton?.setOnClickListener {
            // Sends the stored num and total together with the untrimmed password text.
            callBack?.invoke(num, total, tradePwdInput?.text.toString())
        }
    }

    fun setCallBack(callBack: (num: Double, total: Double, tradePwd: String) -> Unit) {
        this.callBack = callBack
    }

    /**
     * Without an order there is no price to derive from, so the alert is hidden and confirm is
     * disabled.
     */
    private fun updateByMode(mode: Int) {
        if (orderDetail == null) {
            alertView?.visibility = View.GONE
            confirmButton?.isEnabled = false
            return
        }

        if (mode == OrderMode.modeAmount) {
            // Quantity drives the total: num 2.5 at price 7.1 gives total 17.75, rounded to 2
            // decimals.
            total = formatRounded(2, num * orderDetail!!.price).toDouble()
            // Going through BigDecimal keeps small values out of exponent form: Double.toString
            // gives "1.0E-4" where toPlainString gives "0.00010".
            totalPriceInput!!.setText(BigDecimal(total.toString()).toPlainString())
        } else if (mode == OrderMode.modeTotal) {
            // Total drives the quantity: total 100 at price 7 gives 14.285714..., which
            // roundDouble(digits) turns into 14.2857 when digits is 4.
            num = (total / orderDetail!!.price).roundDouble(digits)
            numInput!!.setText(BigDecimal(num.toString()).toPlainString())
        }

        // The alert is shown only when the quantity is zero, negative or above availableAmount.
        // The total-per-order limits are not checked here.
        if (num > orderDetail!!.availableAmount || num <= 0.0) {
            alertView?.visibility = View.VISIBLE
            confirmButton?.isEnabled = false
        } else {
            // With a valid quantity, confirm still waits for the password when one is required,
            // but no alert is shown for that case.
            if (!isTradePwdFilled()) {
                alertView?.visibility = View.GONE
                confirmButton?.isEnabled = false
            } else {
                alertView?.visibility = View.GONE
                confirmButton?.isEnabled = true
            }
        }
    }

    /**
     * When a password is required, whitespace-only input counts as empty.
     */
    fun isTradePwdFilled(): Boolean {
        return if (tradePwdRequired) {
            !TextUtils.isEmpty(tradePwdInput?.text.toString().trim())
        } else
            true
    }

    @SuppressLint("SetTextI18n")
    fun setOrderDetailData(data: C2CTradeOrderDetail) {
        orderDetail = data

        // The colours and labels are reversed: a "buy" ad gets the sell button, and only that side
        // shows the available balance. Any other side value leaves these widgets as they were.
        when (data.side) {
            "buy" -> {
                tradeTypeView?.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.primary_red_color))
                timeItem?.setKey(context.getString(R.string.avg_pay_time))
                timeItem?.setValue(formatMinutesSeconds(data.creator.avgPaymentTime))
                confirmButton?.text = context.getString(R.string.c2c_trade_sell)
                confirmButton?.background =
                        context.resources.getDrawable(R.drawable.c2c_btn_red_4)
                numInput?.setHint(context.getString(R.string.c2c_please_input_sell_num))
                tvCanUseCoin?.visibility = View.VISIBLE
            }
            "sell" -> {
                tradeTypeView?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_green_color))
                timeItem?.setKey(context.getString(R.string.avg_completed_time))
                timeItem?.setValue(formatMinutesSeconds(data.creator.avgCompleteTime))
                confirmButton?.text = context.getString(R.string.c2c_trade_buy)
                confirmButton?.background =
                        context.resources.getDrawable(R.drawable.c2c_btn_green_4)
                numInput?.setHint(context.getString(R.string.c2c_please_input_buy_num))
                tvCanUseCoin?.visibility = View.GONE
            }
        }

        // Unknown creator types hide the badge, so a previous badge does not linger.
        when (data.creator.type) {
            "certified" -> {
                vipIcon?.setImageResource(R.drawable.icon_vip)
                vipIcon?.visibility = View.VISIBLE
            }
            "diamond" -> {
                vipIcon?.setImageResource(R.drawable.icon_vvip)
                vipIcon?.visibility = View.VISIBLE
            }
            else -> vipIcon?.visibility = View.GONE
        }

        tvName?.text = data.creator.nickName
        // The trade count is cancelled plus completed orders. For example, 3 cancelled and 97
        // completed shows (100/97%).
        val tradeCount: String = (data.creator.cancelledOrderQuantity + data.creator.completedOrderQuantity).formatThousands()
        var rate = "0"
        try {
            // The guard avoids dividing by zero; with no orders at all the rate stays "0".
            if (data.creator.cancelledOrderQuantity != 0 || data.creator.completedOrderQuantity != 0) {
                rate = (data.creator.completedOrderQuantity.toDouble() /
                        (data.creator.cancelledOrderQuantity + data.creator.completedOrderQuantity) * 100)
                        .formatFixedZeros(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvAmount?.text = "(${tradeCount}/${rate}%)"
        registTimeItem?.setValue(formatTimestamp(data.creator.createdDate, "yyyy-MM-dd"))
        kycLevelItem?.setValue("KYC${data.creator.kycLevel}")

        noteContainer?.visibility = if (TextUtils.isEmpty(data.remark!!.trim())) View.GONE else View.VISIBLE
        tvNote?.text = data.remark

        // 交易币种数量小数位数
        digits = C2CTradeConfig.getBaseScale(data.baseCurrency)
        // The quantity box is limited to the base currency's scale, and the total box to the quote
        // currency's scale.
        numInput?.setMaxDigit(digits)
        // (属于 baseCurrency )
        numInput?.setMarkStr(data.baseCurrency.uppercase())
        // (属于 quoteCurrency )
        totalPriceInput?.setMaxDigit(C2CTradeConfig.getQuoteScale(data.quoteCurrency))
        // (属于 quoteCurrency )
        totalPriceInput?.setMarkStr(data.quoteCurrency.uppercase())
        // (属于 quoteCurrency )
        priceInput?.setMarkStr(data.quoteCurrency?.uppercase())

        //前端显示限额精度 以计价币种为准
        val quoteScale = C2CTradeConfig.getQuoteScale(data.quoteCurrency)

        //总价限额编辑框
        totalPriceInput?.setHint(getContext().getString(
                if (data.isBlockTrade)
                    R.string.c2c_trade_limit_price_block
                else
                    R.string.c2c_trade_limit_price,
                data.quoteMinAmountPerOrder.formatGrouped(quoteScale),
                data.quoteMaxAmountPerOrder.formatGrouped(quoteScale)))

        // The price is displayed at the quote scale, rounded half-up; calculations still use the
        // unrounded data.price.
        priceInput?.setText(data.price.formatGroupedWithMode(quoteScale, RoundingMode.HALF_UP))

        // Payment icons and the fill actions are set up last, after the scales and texts are in
        // place.
        setPayment(data)
        setTotalClick(data)
    }

    /**
     * Minutes and seconds are not zero-padded: 125 seconds gives 2′5″.
     */
    fun formatMinutesSeconds(seconds: Long): String {
        return "${seconds / 60}′${seconds % 60}″"
    }

    /**
     * Both inputs' side actions run the same fill, which always writes into the quantity box.
     * Focus is then moved back to the input whose action was tapped.
     */
    fun setTotalClick(data: C2CTradeOrderDetail) {
        totalPriceInput?.apply {
            setSubClick {
                updateTotalClick(data)
                this@C2CPlaceOrderView.totalPriceInput?.requestFocus()
            }
        }
        numInput?.apply {
            setSubClick {
                updateTotalClick(data)
                this@C2CPlaceOrderView.numInput?.requestFocus()
            }
        }
    }

    private fun updateTotalClick(detail: C2CTradeOrderDetail) {
        when (detail.side) {
            "buy" -> {
                // On a buy-side ad the user sells, so the fill is capped by both the user's
                // balance and the ad's availableAmount.
                fillAmount(detail, Math.min(canUseCoin, detail.availableAmount), { value, mode ->
                    updateByModeValue(mode, value)
                })
            }
            "sell" -> {
                fillAmount(detail, detail.availableAmount, { value, mode ->
                    updateByModeValue(mode, value)
                })
            }
            else -> {
            }
        }
    }

    /**
     * Setting the text is expected to trigger that input's own callback, which then updates num or
     * total through updateByMode.
     */
    private fun updateByModeValue(mode: Int, value: String) {
        if (mode == OrderMode.modeAmount) {
            numInput?.getEditText()?.requestFocus()
            numInput?.setText(value)
        } else if (mode == OrderMode.modeTotal) {
            totalPriceInput?.getEditText()?.requestFocus()
            totalPriceInput?.setText(value)
        }
    }

    // 数量填入
    private fun fillAmount(detail: C2CTradeOrderDetail, amountLimit: Double, callback: (value: String, mode: Int) -> Unit) {
        var amount = amountLimit
        // The total is rounded up to 2 decimals for the check. Example: price 7, amount 1000 gives
        // 7000, which exceeds a 5000 maximum. The amount then becomes 5000 / 7 ≈ 714.285714, which
        // is reduced to digits decimals by roundDouble.
        if (formatCeiling(2, orderDetail!!.price * amount).toDouble() > detail.quoteMaxAmountPerOrder) {
            amount = (detail.quoteMaxAmountPerOrder / orderDetail!!.price).roundDouble(digits)
        }

        // The result is always delivered as a quantity (modeAmount), never as a total.
        callback.invoke(
                BigDecimal(amount.toString()).toPlainString(),
                OrderMode.modeAmount)
    }

    /**
     * Icons are appended to whatever the container already holds. Unrecognised method names create
     * an ImageView that is never added.
     */
    private fun setPayment(detail: C2CTradeOrderDetail) {
        detail.paymentMethods.forEach {
            val img = ImageView(context)
            when (it) {
                "bank" -> {
                    img.setImageResource(R.drawable.icon_bank)
                    // The margin is set after addView, because the LinearLayout assigns the
                    // LinearLayout.LayoutParams that the cast on the next line relies on.
                    paymentContainer?.addView(img)
                    (img.layoutParams as LinearLayout.LayoutParams).marginEnd = 3.0f.dpToPx(img.context)
                }
                "aliPay" -> {
                    img.setImageResource(R.drawable.icon_alipayblue)
                    paymentContainer?.addView(img)
                    (img.layoutParams as LinearLayout.LayoutParams).marginEnd = 3.0f.dpToPx(img.context)
                }
                "wxPay" -> {
                    img.setImageResource(R.drawable.icon_wechat)
                    paymentContainer?.addView(img)
                    (img.layoutParams as LinearLayout.LayoutParams).marginEnd = 3.0f.dpToPx(img.context)
                }
            }
        }
    }

    fun setConfirmEnabled(enabled: Boolean) {
        confirmButton?.isEnabled = enabled
    }

    fun setCanUseCoin(canUse: Double, digitalCurrencySymbol: String) {
        canUseCoin = canUse
        // The balance is formatted with the scale of C2CTradeConfig.digitalBaseCurrency, not the
        // current order's base currency.
        tvCanUseCoin?.text = context.getString(R.string.legal_can_use_coin, canUse.formatFixedZeros(C2CTradeConfig.getBaseScale(C2CTradeConfig.digitalBaseCurrency)),
                digitalCurrencySymbol.uppercase())
    }

    fun setNeedTradePwd(required: Boolean) {
        // Confirm is re-evaluated here so the new requirement takes effect at once.
        tradePwdRequired = required
        tradePwdContainer?.visibility = if (required) View.VISIBLE else View.GONE
        updateByMode(OrderMode.modePwd)
    }

    /**
     * The companion object is named OrderMode, so calls read OrderMode.modeAmount. The three
     * values only select which branch updateByMode and updateByModeValue take.
     */
    companion object OrderMode {
        val modeAmount = 1      // 数量输入框
        val modeTotal = 2       // 总价输入框
        val modePwd = 3         // 交易密码框
    }
}
