/*
 * Shows futures holding and 24h volume for the total and for the this-week, next-week and quarter
 * contracts, plus the last price of those three contracts, inside a pull-to-refresh scroll.
 * Loading starts in onStart and on every pull-to-refresh. Both paths call loadOverview, which
 * sends the symbol currently selected in FuturesViewConfig to ApiService.getFutureOverview. The
 * response callback first stops the refresh indicator and then fills the TextViews.
 * FuturesSettings.getAmountType picks the amount style and FuturesSettings.getPriceType picks raw
 * or rate-converted prices. Nothing from a response is kept between loads; each success overwrites
 * every view.
 */
package com.caltezo.okex.ui.futures.menu

import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureOverviewRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.pullrefresh.OPullRefreshScroll
import com.caltezo.core.widget.pullrefresh.PullRefreshScrollView
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager

/**
 * 期货概况
 */
class FuturesOverviewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_futures_overview

    /**
     * The total row has only holding and volume views, while each of the three contract rows also
     * has a last-price view.
     */
    val mScroll: OPullRefreshScroll by bindView(R.id.scrollview)
    val mHoldingTotal: TextView by bindView(R.id.holding_total)
    val mVolumeTotal: TextView by bindView(R.id.volume_total)
    val mLastThisWeek: TextView by bindView(R.id.last_this_week)
    val mHoldingThisWeek: TextView by bindView(R.id.holding_this_week)
    val mVolumeThisWeek: TextView by bindView(R.id.volume_this_week)
    val mLastNextWeek: TextView by bindView(R.id.last_next_week)
    val mHoldingNextWeek: TextView by bindView(R.id.holding_next_week)
    val mVolumeNextWeek: TextView by bindView(R.id.volume_next_week)
    val mLastQuarter: TextView by bindView(R.id.last_quarter)
    val mHoldingQuarter: TextView by bindView(R.id.holding_quarter)
    val mVolumeQuarter: TextView by bindView(R.id.volume_quarter)

    /**
     * This only wires pull-to-refresh; the first load comes from onStart, so both triggers share
     * loadOverview.
     */
    override fun initData() {

        mScroll.setOnRefreshListener(object : PullRefreshScrollView.OnScrollRefreshListener {
            override fun onRefresh() {
                loadOverview()
            }
        })
    }

    /**
     * This runs each time the screen comes back to the foreground, so the data is fetched again on
     * every return, not only on creation.
     */
    override fun onStart() {
        super.onStart()
        loadOverview()
    }

    /**
     * 加载概况数据
     */
    private fun loadOverview() {
        // A fresh request is built on every load, so nothing from an earlier call carries over.
        val req = FutureOverviewRequest.FutureOverviewReq()
        // The symbol is read once and held in requestedSymbol so the callback can label the data
        // with the symbol actually sent.
        val requestedSymbol = FuturesViewConfig.getInstance().selectedSymbol
        req.symbol = requestedSymbol
        ServiceManager.getService(ApiService::class.java).getFutureOverview(req)
                .subscribe(object : HttpCallback<BaseResp<FutureOverviewRequest.FutureOverviewRes>>(this) {
                    // The refresh indicator is stopped on failure as well, so it never stays
                    // spinning, and the views keep whatever text they had.
                    override fun onFail(ex: HttpException): Boolean {
                        mScroll.finishRefresh()
                        return false
                    }

                    override fun onResponse(response: BaseResp<FutureOverviewRequest.FutureOverviewRes>): Boolean {
                        mScroll.finishRefresh()
                        // A non-zero code or missing data returns true without touching any view;
                        // the indicator was already stopped just above.
                        return if (response.code != 0 || response.data == null) {
                            true
                        } else {
                            //持仓，成交量格式
                            val formatVolume: String = getString(R.string.futures_overview_format_volumn)
                            val formatSimple: String = getString(R.string.futures_overview_format_volumn_simple)
                            // The label is taken from the symbol sent with this request, so it
                            // matches the data even if the selection changed while in flight.
                            val selectedSymbol = FuturesViewConfig.getInstance().getSymbolLabel(requestedSymbol)
                            // The four ContractOverview blocks are used without null checks; only
                            // response.data itself is tested above.
                            val all: FutureOverviewRequest.ContractOverview = response.data.all //总计
                            val thisWeek: FutureOverviewRequest.ContractOverview = response.data.this_week
                            val nextWeek: FutureOverviewRequest.ContractOverview = response.data.next_week
                            val quarter: FutureOverviewRequest.ContractOverview = response.data.quarter
                            // All eight full volume strings are built before the branch, but only
                            // the non-coin branch below reads them.
                            val thisWeekHolding = String.format(formatVolume, Formats.formatNumberNoGrouping(thisWeek.hold), Formats.formatNumberNoGrouping(thisWeek.holdAmountBit), selectedSymbol)
                            val thisWeekVolume = String.format(formatVolume, Formats.formatNumberNoGrouping(thisWeek.amount24h), Formats.formatNumberNoGrouping(thisWeek.amount24hbit), selectedSymbol)
                            val nextWeekHolding = String.format(formatVolume, Formats.formatNumberNoGrouping(nextWeek.hold), Formats.formatNumberNoGrouping(nextWeek.holdAmountBit), selectedSymbol)
                            val nextWeekVolume = String.format(formatVolume, Formats.formatNumberNoGrouping(nextWeek.amount24h), Formats.formatNumberNoGrouping(nextWeek.amount24hbit), selectedSymbol)
                            val quarterHolding = String.format(formatVolume, Formats.formatNumberNoGrouping(quarter.hold), Formats.formatNumberNoGrouping(quarter.holdAmountBit), selectedSymbol)
                            val quarterVolume = String.format(formatVolume, Formats.formatNumberNoGrouping(quarter.amount24h), Formats.formatNumberNoGrouping(quarter.amount24hbit), selectedSymbol)
                            val overallHolding = String.format(formatVolume, Formats.formatNumberNoGrouping(all.hold), Formats.formatNumberNoGrouping(all.holdAmountBit), selectedSymbol)
                            val overallVolume = String.format(formatVolume, Formats.formatNumberNoGrouping(all.amount24h), Formats.formatNumberNoGrouping(all.amount24hbit), selectedSymbol)
                            // Amount type 0 shows the coin fields holdAmountBit and amount24hbit
                            // directly, as the symbol label followed by the number.
                            if (FuturesSettings.getAmountType(this@FuturesOverviewActivity) == 0) {//按币数量展示
                                mHoldingTotal.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(all.holdAmountBit))
                                mVolumeTotal.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(all.amount24hbit))

                                mHoldingThisWeek.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(thisWeek.holdAmountBit))
                                mVolumeThisWeek.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(thisWeek.amount24hbit))

                                mHoldingNextWeek.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(nextWeek.holdAmountBit))
                                mVolumeNextWeek.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(nextWeek.amount24hbit))

                                mHoldingQuarter.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(quarter.holdAmountBit))
                                mVolumeQuarter.text = String.format(formatSimple, selectedSymbol, Formats.formatNumberNoGrouping(quarter.amount24hbit))

                            } else {
                                // This keeps only the text before the first "≈" in the full volume
                                // string, so the formatVolume resource must produce that character
                                // for these substrings to work.
                                mHoldingTotal.text = overallHolding.substring(0, overallHolding.indexOf("≈"))//取"≈"之前的部分
                                mVolumeTotal.text = overallVolume.substring(0, overallVolume.indexOf("≈"))

                                mHoldingThisWeek.text = thisWeekHolding.substring(0, thisWeekHolding.indexOf("≈"))
                                mVolumeThisWeek.text = thisWeekVolume.substring(0, thisWeekVolume.indexOf("≈"))

                                mHoldingNextWeek.text = nextWeekHolding.substring(0, nextWeekHolding.indexOf("≈"))
                                mVolumeNextWeek.text = nextWeekVolume.substring(0, nextWeekVolume.indexOf("≈"))

                                mHoldingQuarter.text = quarterHolding.substring(0, quarterHolding.indexOf("≈"))
                                mVolumeQuarter.text = quarterVolume.substring(0, quarterVolume.indexOf("≈"))
                            }
                            // Price type 1 multiplies each last price by the USD-CNY rate before
                            // formatting; for example, a price of 100 with a rate of 6.5 gives
                            // 650, which then goes through formatTruncated with getPriceDigit
                            // digits.
                            if (FuturesSettings.getPriceType(this@FuturesOverviewActivity) == 1) {//本地货币，需要按汇率转换
                                val rate = UserExchangeRate.getUsdCnyRate()
                                mLastThisWeek.text = String.format(formatSimple, FuturesViewConfig.getInstance().nativeCurrencyMark, formatTruncated(FuturesViewConfig.getInstance().getPriceDigit(), thisWeek.price * rate))
                                mLastNextWeek.text = String.format(formatSimple, FuturesViewConfig.getInstance().nativeCurrencyMark, formatTruncated(FuturesViewConfig.getInstance().getPriceDigit(), nextWeek.price * rate))
                                mLastQuarter.text = String.format(formatSimple, FuturesViewConfig.getInstance().nativeCurrencyMark, formatTruncated(FuturesViewConfig.getInstance().getPriceDigit(), rate * quarter.price))
                            } else {
                                // Any other price type shows the raw response price, still
                                // prefixed with nativeCurrencyMark.
                                mLastThisWeek.text = String.format(formatSimple, FuturesViewConfig.getInstance().nativeCurrencyMark, formatTruncated(FuturesViewConfig.getInstance().getPriceDigit(), thisWeek.price))
                                mLastNextWeek.text = String.format(formatSimple, FuturesViewConfig.getInstance().nativeCurrencyMark, formatTruncated(FuturesViewConfig.getInstance().getPriceDigit(), nextWeek.price))
                                mLastQuarter.text = String.format(formatSimple, FuturesViewConfig.getInstance().nativeCurrencyMark, formatTruncated(FuturesViewConfig.getInstance().getPriceDigit(), quarter.price))

                            }
                            // Returns false once every view has been filled, the opposite of the
                            // true returned on the bad-data path.
                            false
                        }
                    }
                })
    }
}
