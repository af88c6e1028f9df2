/*
 * Shows a trading pair's symbol next to its last price and change percent, and offers a click hook
 * on the symbol. The constructor inflates the layout and looks up the three text views, so the
 * setters always work on views that already exist. setOtcCoin reads the base scale, the quote
 * scale and the quote symbol from the coin, then writes the BASE/QUOTE label. Within this class
 * the price and percent fields are only ever set to "--".
 */
package com.caltezo.otc.common.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R
import com.caltezo.otc.common.bean.OtcCoin

/**
 * Shows the last price and change percent of a trading pair together with its symbol.
 */
class IndexTickerSelectView : FrameLayout {

    /**
     * Public and nullable; initView fills them from the inflated layout.
     */
    var mTvLastPrice: TextView? = null
    var mTvPercent: TextView? = null
    var tv_otc_symbol: TextView? = null

    private var symbolClickCallback: (() -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // initView runs during construction, so the views exist before any setter is called.
        initView()
    }

    private var otcCoin: OtcCoin? = null

    private var numberDigit = 2// 小数点位数
    private var priceDigit = 2// 小数点位数
    var graphSymbol = ""//国际符号

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_otc_index_ticker_select, this)
        mTvLastPrice = findView(R.id.tv_last_price)
        mTvPercent = findView(R.id.tv_percent)
        tv_otc_symbol = findView(R.id.tv_otc_symbol)
        // The listener is attached once and setSymbolClick only swaps the callback, so a tap
        // before any callback is set does nothing.
        tv_otc_symbol?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                symbolClickCallback?.invoke()
            }
        })
        resetValues()
    }

    fun setSymbolClick(callback: () -> Unit) {
        symbolClickCallback = callback;
        // Setting a callback also puts the down-arrow drawable at the end side of the symbol text.
        tv_otc_symbol?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_downblack, 0)
    }

    private fun setTextColor(color: Int) {
        mTvLastPrice?.setTextColor(color)
        mTvPercent?.setTextColor(color)
    }

    fun setNumberDigit(digit: Int) {
        numberDigit = digit
    }

    fun setPriceDigit(digit: Int) {
        priceDigit = digit
    }

    fun resetValues() {
        mTvLastPrice?.text = "--"
        mTvPercent?.text = "--"
    }


    fun setOtcCoin(coin: OtcCoin) {
        otcCoin = coin;

        // These values come from the coin and overwrite anything set earlier through
        // setNumberDigit or setPriceDigit. digital, legal and quoteSymbol must all be non-null.
        numberDigit = coin.digital!!.baseScale
        priceDigit = coin.legal!!.quoteScale
        graphSymbol = coin.legal!!.quoteSymbol!!


        // For example, baseCurrency btc and quoteCurrency cny produce BTC/CNY.
        tv_otc_symbol?.text = "${coin.digital!!.baseCurrency!!.uppercase()}/${coin.legal!!.quoteCurrency!!.uppercase()}"
    }

    companion object {
        private const val TYPE_DEFAULT = 1
    }

}
