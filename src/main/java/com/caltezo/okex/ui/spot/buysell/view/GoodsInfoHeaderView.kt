/*
 * Header for a spot trading screen: it shows the selected coin pair, its latest price and change,
 * a converted price, and either an index panel or an auction countdown. The layout is inflated
 * once in the constructor, and each child view is looked up lazily on first read, so no child may
 * be touched before initView has inflated. The host sets the spot type and listeners, then pushes
 * data through updatePrice, setCoinPairItem and startAuctionCountdown. One RxJava interval
 * subscription drives the countdown. It is disposed by the panel switches, clearPrices, a restart
 * and detachment from the window.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.coin.formatPair
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class GoodsInfoHeaderView : FrameLayout {

    /**
     * Each lazy lookup resolves its view once, on the first read through the matching delegated
     * property below.
     */
    private val typeViewLazy = lazy<TextView> { findView(R.id.tv_type) as TextView }

    private val riseViewLazy = lazy<TextView> { findView(R.id.tv_rise) as TextView }

    private val priceViewLazy = lazy<TextView> { findView(R.id.tv_price) as TextView }

    private val rateKlineLazy = lazy<View> { findView(R.id.ll_rate_kline) }

    private val priceCurrencyLazy = lazy<TextView> { findView(R.id.tv_price_currency) as TextView }

    private val indexInfoLazy = lazy<RelativeLayout> { findView(R.id.rl_index_info) as RelativeLayout }

    private val auctionInfoLazy = lazy<RelativeLayout> { findView(R.id.rl_auction_info) as RelativeLayout }

    private val auctionTimeLazy = lazy<TextView> { findView(R.id.tv_auction_time) as TextView }

    private val auctionTitleLazy = lazy<TextView> { findView(R.id.tv_auction_title) as TextView }

    private val klineRightLazy = lazy<View> { findView(R.id.fl_kline_right) }

    /**
     * Holds the running countdown subscription; replacing it without disposing the old one would
     * leave two timers writing the same label.
     */
    private var timerDisposable: Disposable? = null

    private var remainingMillis = 0L

    private var coinPairCallback: ((systemName: String) -> Unit)? = null

    private var auctionEndCallback: (() -> Unit)? = null

    private val tv_rise: TextView by riseViewLazy

    private val tv_type: TextView by typeViewLazy

    val fl_kline_right: View by klineRightLazy

    val ll_rate_kline: View by rateKlineLazy

    val rl_auction_info: RelativeLayout by auctionInfoLazy

    val rl_index_info: RelativeLayout by indexInfoLazy

    val tv_auction_time: TextView by auctionTimeLazy

    val tv_auction_title: TextView by auctionTitleLazy

    val tv_price: TextView by priceViewLazy

    val tv_price_currency: TextView by priceCurrencyLazy

    /**
     * Key used to look up the current pair when the pair list opens; set through setSpotType.
     */
    private var spotType: String = ""

    private var coinListPopup: CoinPairPopup? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating here makes the lazily found children exist before any caller reads them.
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.goods_info_header_view, this)

        tv_type.setOnClickListener {
            hideKeyboard(OKexApp.appContext, this)
            showCoinList()
        }
    }

    private fun showCoinList() {
        // Nothing opens when no pair is known for the current spot type.
        CoinPairsManager.getPairForSystem(spotType)?.let {
            // Any earlier popup is released before a new one replaces it, so only one is held at a
            // time.
            coinListPopup?.release()
            coinListPopup = CoinPairPopup(context)
            // Picking an item notifies the listener with its symbol, logs an analytics event and
            // relabels the header with that pair.
            coinListPopup?.setCallBack { item ->
                coinPairCallback?.invoke(item.symbol)
                Analytics.onEvent("okextab_market_spot_" + item.symbol)
                setCoinPairItem(item.symbol)
            }
            coinListPopup?.show(tv_type, spotType)
            coinListPopup?.selectCoinPair(CoinPairsManager.getPairForSystem(spotType)!!)
        }
    }

    fun setOnCoinPairChangedListener(coinPairChangedCallBack: (String) -> Unit) {
        coinPairCallback = coinPairChangedCallBack
    }

    fun showIndexInfo() {
        rl_index_info.visibility = View.VISIBLE
        rl_auction_info.visibility = View.GONE

        // Switching panels also stops any running countdown.
        timerDisposable?.dispose()
    }

    fun showAuctionInfo() {
        rl_index_info.visibility = View.GONE
        rl_auction_info.visibility = View.VISIBLE

        timerDisposable?.dispose()
    }

    @SuppressLint("SetTextI18n")
    fun startAuctionCountdown(title: String, remainingTime: Long) {
        // Restarts from scratch, because an earlier timer is disposed below. The first tick fires
        // at once and already subtracts a second, so a remainingTime of 65000 first shows 01:04.
        // The label reaches 00:00, and on the next tick the value drops below zero, which stops
        // the timer and calls the auction end listener.
        remainingMillis = remainingTime
        tv_auction_title.text = title
        timerDisposable?.dispose()
        // ticks once per second and shows the remaining time as mm:ss
        timerDisposable = io.reactivex.Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    remainingMillis -= 1000
                    if (remainingMillis < 0) {
                        timerDisposable?.dispose()
                        timerDisposable = null

                        auctionEndCallback?.let { it() }
                        return@Consumer
                    }
                    val seconds = remainingMillis / 1000
                    var ms_str = ""
                    // Minutes and seconds are each padded to two digits, and minutes are not
                    // capped, so 700 seconds shows 11:40.
                    if (seconds / 60 >= 10) {
                        ms_str += "${seconds / 60}"
                    } else {
                        ms_str += "0${seconds / 60}"
                    }
                    ms_str += ":"
                    if (seconds % 60 >= 10) {
                        ms_str += "${seconds % 60}"
                    } else {
                        ms_str += "0${seconds % 60}"
                    }
                    tv_auction_time.text = ms_str
                })
    }

    fun updatePrice(price: String?, rise: String?, exchangeRate: Double?) {
        // Colour and text change only when rise is present, and the price text is updated only
        // inside this branch. A rise containing a minus sign selects the red styling; anything
        // else selects green.
        if (!rise.isNullOrEmpty()) {
            if (rise!!.contains("-")) {
                tv_price.setTextColor(context.resources.getColor(R.color.primary_red_color))
                fl_kline_right.setBackgroundResource(R.drawable.spot_kline_bg_red_right)
                tv_rise.setBackgroundResource(R.drawable.spot_kline_bg_red_left)
            } else {
                tv_price.setTextColor(context.resources.getColor(R.color.primary_green_color))
                fl_kline_right.setBackgroundResource(R.drawable.spot_kline_bg_green_right)
                tv_rise.setBackgroundResource(R.drawable.spot_kline_bg_green_left)
            }
            tv_rise.text = rise
            tv_price.text = price
        }
        // The converted price is left as it is when price is empty or exchangeRate is missing.
        // Otherwise price must parse as a number, even when rise is empty; else this throws.
        if (price.isNullOrEmpty() || exchangeRate == null) return
        val usdCnyRate = ExchangeRates.getUsdCnyRate()
        // Price type 1 multiplies price times exchangeRate by the USD/CNY rate and formats with
        // currency type 1. Any other setting formats the plain product with type 0. For example,
        // price 2.0 and rate 3.0 give 6.0 before that step.
        val priceDisplay = if (FuturesSettings.getPriceType(context) == 1) {
            Formats.formatCurrencyByType(1, usdCnyRate * (price!!.toDouble() * exchangeRate!!))
        } else {
            Formats.formatCurrencyByType(0, price!!.toDouble() * exchangeRate!!)
        }

        tv_price_currency.text = priceDisplay
    }

    fun setTypeText(symbol: String) {
        tv_type.text = symbol
    }

    fun setCoinPairItem(symbol: String) {
        // Unknown symbols leave the label unchanged.
        CoinPairsManager.getPairBySymbol(symbol)?.let {
            setTypeText(formatPair(it))
        }
    }

    /**
     * Empties the three price labels and stops the countdown, leaving the auction title and time
     * text as they were.
     */
    fun clearPrices() {
        tv_price.text = ""
        tv_rise.text = ""
        tv_price_currency.text = ""

        timerDisposable?.dispose()
    }

    fun reserved() {

    }

    fun releaseCoinList() {
        // Releases the popup and drops the reference, so the next tap builds a new one.
        coinListPopup?.release()
        coinListPopup = null
    }

    fun setOnAuctionEndListener(callBack: () -> Unit) {
        auctionEndCallback = callBack
    }

    fun setSpotType(spotType: String) {
        this.spotType = spotType
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops ticks from updating views or firing the end listener after the
        // header leaves the window.
        timerDisposable?.dispose()
    }
}
