/*
 * Shows a header for publishing an order: a status bar spacer, a back button, a title with the
 * base and quote currencies, and the last index price. initViews inflates the layout, sizes the
 * spacer to the status bar height and shows "--" until a ticker arrives. setOtcCoin should be
 * called before setOtcTicker, since it supplies priceDigit and graphSymbol; before that the price
 * uses 2 digits and no symbol.
 */
package com.caltezo.otc.common.wiget

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRounded
import com.caltezo.core.util.StatusBarUtil
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.bean.OtcCoin

class C2CPublishIndexTickerView : FrameLayout {
    var status_bar: View? = null
    var fl_back: FrameLayout? = null
    var mTvLastPrice: TextView? = null
    var tv_otc_symbol: TextView? = null

    private var coin: OtcCoin? = null

    private var numberDigit = 2
    private var priceDigit = 2

    /**
     * Quote symbol placed before the price; set from the coin's legal side in setOtcCoin.
     */
    var graphSymbol: String = ""

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_c2c_publish_index_ticker, this)
        status_bar = findView(R.id.status_bar)
        fl_back = findView(R.id.fl_back)
        mTvLastPrice = findView(R.id.tv_last_price)
        tv_otc_symbol = findView(R.id.tv_otc_symbol)
        initLayout()
        initBackClick()
    }

    private fun initLayout() {
        adjustStatusBarHeight()
        showPlaceholderPrice()
    }

    private fun initBackClick() {
        // The click only finishes the host when the view's context is a BaseActivity; otherwise
        // the safe cast makes it a no-op.
        fl_back?.setOnClickListener {
            (context as? BaseActivity)?.finish()
        }
    }


    fun setOtcTicker(data: IndexTickerResp) {
        // A rising change shows green, exactly 0.0 shows the title color, and anything else shows
        // red.
        if (data.changePercent > 0) {
            setTextColor(ContextCompat.getColor(context, R.color.primary_green_color))
        } else if (data.changePercent == 0.0) {
            setTextColor(ContextCompat.getColor(context, R.color.title_color))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.primary_red_color))
        }
        try {
            // The last price is converted by the legal rate before rounding, e.g. last 1.5 with
            // legalRate 7 gives 10.5, then rounded to priceDigit places; on an exception the
            // previous text stays.
            mTvLastPrice?.text = "${graphSymbol}${formatRounded(priceDigit, data.last * C2CTradeConfig.legalRate)}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setTextColor(color: Int) {
        mTvLastPrice?.setTextColor(color)
    }

    fun setNumberDigit(numberDigit: Int) {
        this.numberDigit = numberDigit
    }

    fun setPriceDigit(priceDigit: Int) {
        this.priceDigit = priceDigit
    }

    fun showPlaceholderPrice() {
        mTvLastPrice?.text = "--"
    }

    fun setOtcCoin(coin: OtcCoin) {
        this.coin = coin
        // Throws if digital, legal or the read symbol and currency fields are null, because of the
        // not-null assertions.
        setNumberDigit(coin.digital!!.baseScale)
        setPriceDigit(coin.legal!!.quoteScale)
        graphSymbol = coin.legal!!.quoteSymbol!!
        tv_otc_symbol?.text = context.getString(R.string.publish_order, coin.digital!!.baseCurrency!!.uppercase(), coin.legal!!.quoteCurrency!!.uppercase())
    }

    private fun adjustStatusBarHeight() {
        // The spacer keeps its layout height before KitKat and in the layout editor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isInEditMode) return
        val statusBarView: View? = status_bar
        statusBarView?.let {
            val statusBarH: Int = StatusBarUtil.getStatusBarHeight(context)
            val params =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarH)
            // Replaces the spacer's params with full width and a height equal to the status bar
            // height.
            it.layoutParams = params
        }
    }
}
