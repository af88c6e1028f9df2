/*
 * A header view for the C2C screen that shows the trading pair, a common/block trade-mode toggle,
 * and the latest index price in legal currency. setOtcCoin supplies the price scale, the currency
 * prefix and the pair label, and setOtcTicker then colours and formats each incoming ticker.
 * Tapping the mode label opens a full-width popup that writes C2CTradeConfig.eventEnabled and
 * announces the change on RxBus. Tapping the price opens the kline route. Detaching from the
 * window unsubscribes everything SubHelper holds for this view.
 */
package com.caltezo.otc.common.wiget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRounded
import com.caltezo.core.util.ScreenUtil
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class C2CIndexTickerSelectView : FrameLayout {

    private var otcCoin: OtcCoin? = null
    var tv_otc_symbol: TextView? = null
    var mTvLegalChange: TextView? = null
    var mTvLastPrice: TextView? = null
    private var priceDigit = 2
    private var numberDigit = 2
    var graphSymbol = ""
    var digitalSymbol = ""
    private var symbolClickCallback: (() -> Unit)? = null

    /**
     * Kept so that a second tap while the popup is showing is ignored. dismissPopup nulls it so
     * the next tap builds a fresh popup.
     */
    var popupWindow: PopupWindow? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_c2c_index_ticker_select, this)
        mTvLegalChange = findView(R.id.tv_otc_legal)
        mTvLastPrice = findView(R.id.tv_last_price)
        tv_otc_symbol = findView(R.id.tv_otc_symbol)
        // "--" stays until the first setOtcTicker call.
        showPlaceholderPrice()
        bindClickListeners()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SubHelper.unsubscribeAll(this)
    }


    private fun bindClickListeners() {
        tv_otc_symbol?.setOnClickListener {
            symbolClickCallback?.invoke()
        }
        mTvLegalChange?.setOnClickListener {
            // The label stays selected while the popup is open, and the dismiss listener clears
            // it.
            mTvLegalChange?.isSelected = true
            showPopup()
        }
        mTvLastPrice?.setOnClickListener {
            openKline()
        }
    }


    private fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun showPopup() {
        if (popupWindow?.isShowing == true) return

        val layout = LayoutInflater.from(context).inflate(R.layout.c2c_pop_block_common, null)
        val tvCommonView = layout.findView<TextView>(R.id.tv_common)
        val tvBlockView = layout.findView<TextView>(R.id.tv_block)
        val tvTransView = layout.findView<View>(R.id.trans)

        // The option for the current mode is drawn in primary blue and the other in title colour.
        // For example, when events are enabled, block trade is blue.
        tvCommonView.setTextColor(if (C2CTradeConfig.isEventEnabled()) ContextCompat.getColor(context, R.color.title_color) else ContextCompat.getColor(context, R.color.primary_blue_color))
        tvBlockView.setTextColor(if (C2CTradeConfig.isEventEnabled()) ContextCompat.getColor(context, R.color.primary_blue_color) else ContextCompat.getColor(context, R.color.title_color))

        val w = ScreenUtil.getScreenWidth(context)
        popupWindow = PopupWindow(layout, w, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.apply {
            isFocusable = true    // 设置PopupWindow可获得焦点
            isOutsideTouchable = true // 设置PopupWindow可触摸补充
            isTouchable = true
            // A background drawable is set together with outside touch so that tapping outside
            // dismisses the popup.
            setBackgroundDrawable(BitmapDrawable())
        }
        // On API 24 the popup is placed by screen coordinates instead. For example, a view whose
        // top is at y=300 with height 120 puts the popup at y=420, just below the view.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            popupWindow?.showAsDropDown(this)
        } else {
            val location = IntArray(2)
            getLocationOnScreen(location)
            val y = location[1]
            popupWindow?.showAtLocation(this, Gravity.NO_GRAVITY, 0, y + height)
        }

        tvCommonView.setOnClickListener {
            dismissPopup()
            // Picking the mode that is already active only dismisses the popup. applyTradeMode
            // runs only on an actual change.
            if (C2CTradeConfig.isEventEnabled()) applyTradeMode(false)
        }
        tvBlockView.setOnClickListener {
            dismissPopup()
            if (!C2CTradeConfig.isEventEnabled()) applyTradeMode(true)
        }
        tvTransView.setOnClickListener {
            dismissPopup()
        }
        popupWindow?.setOnDismissListener {
            mTvLegalChange?.isSelected = false
        }

    }


    /**
     * This writes the global C2CTradeConfig flag, relabels the toggle, and posts
     * "event_c2c_block_common_change" so that subscribers elsewhere can react.
     */
    private fun applyTradeMode(isEvent: Boolean) {
        C2CTradeConfig.eventEnabled = isEvent
        mTvLegalChange?.text =
                if (isEvent) context.getString(R.string.c2c_block_trade) else context.getString(
                    R.string.c2c_common_trade
                );

        RxBus.post("event_c2c_block_common_change");
    }

    private fun openKline() {
        // No navigation happens for symbols that C2CTradeConfig reports as stable coins.
        if (C2CTradeConfig.isStableCoin(digitalSymbol)) return
        val contract = Contract()
        // For example, "btc" becomes "f_usd_btc", the same form the index ticker websocket channel
        // uses.
        contract.symbol = "f_usd_${digitalSymbol.lowercase()}"
        ORouter.create(context)
            .putObject("contract", contract)
            .nav("kline");
    }


    fun setOtcTicker(data: IndexTickerResp) {
        // Positive change is green, exactly 0.0 is title colour, and anything else is red,
        // including NaN, because both comparisons fail.
        if (data.changePercent > 0) {
            setTextColor(ContextCompat.getColor(context, R.color.primary_green_color))
        } else if (data.changePercent == 0.0) {
            setTextColor(ContextCompat.getColor(context, R.color.title_color))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.primary_red_color))
        }
        try {
            // The price is last × legalRate rounded to priceDigit places and prefixed with
            // graphSymbol. For example, last 100 at rate 7.2 with 2 digits formats 720. If
            // formatting throws, the previous text stays.
            mTvLastPrice?.text =
                    graphSymbol + formatRounded(
                        priceDigit,
                        data.last * C2CTradeConfig.legalRate
                    )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setSymbolClick(callback: (() -> Unit)) {
        this.symbolClickCallback = callback
        // The down arrow appears only once a symbol click callback is set, so the pair label looks
        // tappable only when it does something.
        tv_otc_symbol?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, R.drawable.icon_arrow_down, 0
        )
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

    /**
     * All of digital, legal and their currency fields must be non-null, or the !! throws. Calling
     * this before setOtcTicker makes the ticker use the coin's price scale and prefix. For
     * example, digital "btc" with legal "usdt" shows "BTC/USDT".
     */
    fun setOtcCoin(coin: OtcCoin) {
        otcCoin = coin
        setNumberDigit(coin.digital!!.baseScale)
        setPriceDigit(coin.legal!!.quoteScale)
        graphSymbol = coin.legal!!.quoteSymbol!!
        digitalSymbol = coin.digital!!.baseCurrency!!.lowercase()
        tv_otc_symbol?.apply {
            text = "${coin.digital!!.baseCurrency!!.uppercase()}/${
            coin.legal!!.quoteCurrency!!.uppercase()
            }"
        }
    }


}
