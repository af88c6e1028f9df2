/*
 * Shows a futures price row. updatePrice converts a raw price with
 * UserExchangeRate.getUsdCnyRate(), adds the nativeMark prefix and colors the text by comparing it
 * with the previous raw price. The rise and percent fields only ever hold the placeholders set by
 * resetValues. Clicks on the K-line icon and on the type label go to an optional PriceCallBack.
 * setNativeMark and setDigit only store values, so they take effect from the next updatePrice
 * call.
 */
package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.formatRounded
import com.caltezo.okex.R

/**
 * 交易信息
 *
 * @param context Context
 * @param attrs AttributeSet
 * @param defStyleAttr Int
 */

class PriceInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 交易价格
    private lateinit var priceText: TextView
    // 交易上涨和下跌
    private lateinit var riseText: TextView
    // 交易涨幅百分比
    private lateinit var risePercentText: TextView
    // 策略类型
    private lateinit var typeText: TextView

    /**
     * fallColor, riseColor and neutralColor are filled at the end of initViews, after resetValues
     * has run, and resetValues reads its own copy of the neutral color.
     */
    private var fallColor = 0 // 下跌颜色

    private var riseColor = 0 // 上涨颜色

    private var neutralColor = 0 // 正常颜色

    /**
     * Null until setOnPriceCallBack is called, so clicks before that are dropped by the safe
     * calls.
     */
    private var priceCallBack: PriceCallBack? = null

    /**
     * Previous raw, unconverted price, where 0.0 means no price yet and gives the neutral color;
     * resetValues does not clear it.
     */
    private var lastPrice = 0.0

    private var nativeMark = ""

    /**
     * Passed to formatRounded together with the converted price.
     */
    private var digit = 2

    init {
        initViews()
    }

    private fun initViews() {
        // The layout must be inflated before any of the findViewById lookups below can find their
        // views.
        inflate(context, R.layout.view_trade_info, this)
        priceText = findViewById(R.id.tv_latest_price) as TextView

        riseText = findViewById(R.id.tv_latest_rise) as TextView

        risePercentText = findViewById(R.id.tv_rise_percent) as TextView

        findViewById<View>(R.id.k_line_icon).setOnClickListener {
            priceCallBack?.onKLineIconClick()
        }

        typeText = findViewById(R.id.tv_type) as TextView
        typeText.setOnClickListener {
            priceCallBack?.onTypeClick(it)
        }
        resetValues()
        fallColor = context.resources.getColor(R.color.primary_red_color)
        riseColor = context.resources.getColor(R.color.primary_green_color)
        neutralColor = context.resources.getColor(R.color.title_color)
    }

    /**
     * 重置
     */
    fun resetValues() {
        val mutrlColor = context.resources.getColor(R.color.title_color)

        priceText.text = "--.--"
        priceText.setTextColor(mutrlColor)

        riseText.text = "--.--"
        riseText.setTextColor(mutrlColor)

        risePercentText.text = "-.--%"
        risePercentText.setTextColor(mutrlColor)
    }

    /**
     * 设置类型描述
     */
    fun setTypeText(text : String) {
        typeText.text = text
    }

    /**
     * 更新交易价格
     */

    fun updatePrice(value :Double) {
        // The shown number is value times the exchange rate, while lastPrice keeps the raw value
        // for the color check.
        priceText.text = nativeMark + formatRounded(digit, UserExchangeRate.getUsdCnyRate() * value)
        // Coloring compares raw values: with lastPrice 100.0, a value of 99.5 gets fallColor, and
        // 100.0 or more gets riseColor, so an equal price counts as a rise.
        if (lastPrice == 0.0) {
            priceText.setTextColor(neutralColor)
        } else if (lastPrice > value) {
            priceText.setTextColor(fallColor)
        } else {
            priceText.setTextColor(riseColor)
        }
        lastPrice = value
    }

    /**
     * 设置价格前缀
     */
    fun setNativeMark(nativeMark:String) {
        this.nativeMark = nativeMark
    }

    /**
     * 设置监听
     */
    fun setOnPriceCallBack(priceCallBack: PriceCallBack) {
        this.priceCallBack = priceCallBack
    }

    fun setDigit(digit: Int) {
        this.digit = digit
    }

    interface PriceCallBack {
        /**
         * K 线图
         */
        fun onKLineIconClick()

        fun onTypeClick(view: View)
    }
}
