/*
 * Shows the latest price of a swap contract alongside a contract menu and a K-line icon, and tints
 * the price by how it moved since the previous update. The host sets the currency mark and decimal
 * places, then feeds raw prices to updatePrice. One PriceCallback receives both K-line icon clicks
 * and the menu's contract changes.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.formatRounded
import com.caltezo.okex.R

class PriceInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var swapMenu: SwapMenu? = null
    private lateinit var latestPrice: TextView
    private lateinit var latestRise: TextView
    private lateinit var risePercent: TextView

    private var redColor = 0
    private var greenColor = 0
    private var titleColor = 0
    private var priceCallBack: PriceCallback? = null

    /**
     * Raw, unconverted price from the previous updatePrice call; 0.0 means no price has been seen
     * yet, and resetPrices does not clear it.
     */
    private var lastPrice = 0.0
    private var nativeMark = ""
    private var digit = 2//保留位数

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.swap_view_trade_info, this)
        swapMenu = findViewById(R.id.sm_type)
        latestPrice = findViewById(R.id.tv_latest_price)
        latestRise = findViewById(R.id.tv_latest_rise)
        risePercent = findViewById(R.id.tv_rise_percent)
        findViewById<View>(R.id.k_line_icon).setOnClickListener {
            priceCallBack?.onKLineIconClick()
        }
        // Runs before the color fields below are loaded, which is why resetPrices reads
        // title_color itself instead of using titleColor.
        resetPrices()

        redColor = context.resources.getColor(R.color.primary_red_color)
        greenColor = context.resources.getColor(R.color.primary_green_color)
        titleColor = context.resources.getColor(R.color.title_color)
    }

    fun resetPrices() {
        val color = context.resources.getColor(R.color.title_color)
        latestPrice.text = "--.--"
        latestPrice.setTextColor(color)
        latestRise.text = "--.--"
        latestRise.setTextColor(color)
        risePercent.text = "-.--%"
        risePercent.setTextColor(color)
    }

    /**
     * The text is the price times the current exchange rate, rounded to digit places, but the
     * color compares raw prices. For example, after 100.0, a call with 99.5 turns red, while 100.0
     * or 101.0 turns green; the very first call uses the title color.
     */
    fun updatePrice(price: Double) {
        latestPrice.text = nativeMark + formatRounded(digit, ExchangeRateHelper.getExchangeRate() * price)

        if (lastPrice == 0.0) {
            latestPrice.setTextColor(titleColor)
        }
        else if (lastPrice > price) {
            latestPrice.setTextColor(redColor)
        } else {
            latestPrice.setTextColor(greenColor)
        }
        lastPrice = price
    }

    fun setNativeMark(nativeMark: String) {
        this.nativeMark = nativeMark
    }

    fun setOnPriceCallBack(priceCallBack: PriceCallback) {
        this.priceCallBack = priceCallBack
        // PriceCallback extends SwapMenu.OnChangeContractListener, so the same object also hears
        // contract changes from the menu.
        swapMenu?.setOnChangeContractListener(priceCallBack)
    }

    fun setDigit(digit: Int) {
        this.digit = digit
    }

    fun selectContract(contract: String) {
        swapMenu?.setContract(contract)
    }

    interface PriceCallback : SwapMenu.OnChangeContractListener {
        fun onKLineIconClick()
    }
}
