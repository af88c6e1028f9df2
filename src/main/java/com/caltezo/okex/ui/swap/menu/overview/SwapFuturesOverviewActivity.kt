/*
 * Shows the ticker of the currently selected swap contract: its name, last price, holdings and
 * volume. Data is fetched by loadTicker, which runs each time the activity starts and on each
 * pull-to-refresh. The response callback stops the refresh indicator and then writes into four
 * TextViews. Holdings and volume are shown in one of two unit styles, chosen by
 * SwapSettings.getAmount. The last price is converted with ExchangeRateHelper before it is shown.
 */
package com.caltezo.okex.ui.swap.menu.overview

import android.widget.TextView
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRateHelper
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
import com.caltezo.okex.ui.swap.manager.toAmount
import com.caltezo.requests.ServiceManager

class SwapFuturesOverviewActivity : BaseActivity() {

    val mScroll by bindView<OPullRefreshScroll>(R.id.scrollview)
    val mTvName by bindView<TextView>(R.id.tvName)
    val mTvLast by bindView<TextView>(R.id.tvLast)
    val mTvHolding by bindView<TextView>(R.id.tvHolding)
    val mTvVolume by bindView<TextView>(R.id.tvVolume)

    override fun getLayoutId() = R.layout.swap_activity_overview

    /**
     * Only registers the pull-to-refresh listener; the first load comes from onStart, so initData
     * triggers no request itself.
     */
    override fun initData() {
        mScroll.setOnRefreshListener(object : PullRefreshScrollView.OnScrollRefreshListener {
            override fun onRefresh() {
                loadTicker()
            }
        })
    }

    /**
     * Reloads on every start, so returning to the screen always re-queries the ticker rather than
     * showing stale values.
     */
    override fun onStart() {
        super.onStart()
        loadTicker()
    }

    private fun loadTicker() {
        // Requests the ticker for whatever contract SwapViewConfig has selected at call time, so a
        // contract change elsewhere is picked up on the next load.
        ServiceManager.getService(SwapApiService::class.java)
                .getSwapTicker(SwapViewConfig.getInstance().getSelectedContractId())
                .subscribe(object : HttpCallback<BaseResp<SwapTickerBean>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        // Ends the refresh animation on failure too; without this the
                        // pull-to-refresh spinner would stay visible after a network error.
                        mScroll.finishRefresh()
                        return false
                    }

                    override fun onResponse(response: BaseResp<SwapTickerBean>): Boolean {
                        // Called before the validity check, so the spinner also stops when the
                        // server returns an error code or no data.
                        mScroll.finishRefresh()
                        // A non-zero code or missing data leaves all views untouched, keeping
                        // whatever was shown before.
                        if (response.code != 0 || response.data == null) {
                            return true
                        }

                        val formatContracts = getString(R.string.futures_orders_format_amount)
                        val formatVolume = getString(R.string.futures_overview_format_volumn_simple)
                        val coinName = response.data.coinName
                        mTvName.text = getString(R.string.swap_end, coinName)
                        // When the amount setting is 0, holdings and volume are shown as coin
                        // quantities labelled with coinName; any other value shows raw contract
                        // counts.
                        if (SwapSettings.getAmount(this@SwapFuturesOverviewActivity) == 0) {
                            // holdAmount is converted to coins through toAmount with unitAmount
                            // and the close price, rather than shown directly.
                            mTvHolding.text = String.format(formatVolume, coinName,
                                Formats.formatNumberNoGrouping(toAmount(response.data.unitAmount, response.data.holdAmount, response.data.close)))
                            mTvVolume.text = String.format(formatVolume, coinName,
                                Formats.formatNumberNoGrouping(response.data.coinVolume))
                        } else {
                            // In this mode holdAmount and volume are shown without conversion,
                            // using the contracts format string.
                            mTvHolding.text = String.format(formatContracts, Formats.formatNumberNoGrouping(response.data.holdAmount))
                            mTvVolume.text = String.format(formatContracts, Formats.formatNumberNoGrouping(response.data.volume))
                        }

                        // The close price is multiplied by the exchange rate, so with close 100
                        // and rate 7 the value passed on is 700, formatted with pricePrecision.
                        mTvLast.text = String.format(formatVolume, SwapViewConfig.getInstance().getDefaultContract(),
                            formatTruncated(SwapViewConfig.getInstance().pricePrecision,
                                response.data.close * ExchangeRateHelper.getExchangeRate()))

                        return false
                    }
                })
    }
}
