/*
 * Shows a list of index tickers and refreshes it every five seconds between onLazyLoad and
 * onLazyUnload. On each tick the HomeFeatures flag picks one of two sources. One is a home index
 * ticker endpoint whose data is used as given. The other is a ticker list that toIndexTickers
 * filters to BTC-quoted pairs and converts. The same flag decides whether a row tap opens a
 * contract chart or a coin-pair chart, and both data paths hand a new list to IndexTickerAdapter
 * before notifying it.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.support.v4.content.ContextCompat
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.HomeIndexTickerResp
import com.caltezo.biz.bean.IndexTicker
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.BrokersApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.decoration.ListDividerItemDecoration
import com.caltezo.core.widget.recycler.FullMaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isHomeFeatureEnabled
import com.caltezo.okex.coin.Analytics
import com.caltezo.requests.ServiceManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class HomePriceLimitFragment : LazyFragment() {

    private val layoutId: Int = R.layout.fg_home_price_limit

    override fun getLayoutId(): Int = layoutId

    private val adapterDelegate = lazy { IndexTickerAdapter(activity) }
    private val mAdapter by adapterDelegate

    private val mRecycler by bindView<FullMaoRecyclerView>(R.id.recycler)

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mRecycler.isNestedScrollingEnabled = false
        mRecycler.layoutManager = FullyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = ListDividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_padding_16dp)!!, false, false)
        mRecycler.addItemDecoration(itemDecoration)
        mRecycler.adapter = mAdapter
        // A tap first logs an event named with the symbol appended, e.g. "SY_zhangfu_eth_btc", and
        // then opens a chart.
        mAdapter.setOnItemClickListener(object : IndexTickerAdapter.OnItemClickListener {
            override fun onItemClick(symbol: String, coinName: String, klineType: Int) {
                Analytics.onEvent("SY_zhangfu_" + symbol)
                // With the flag on, the contract chart also gets the coin name and kline type;
                // otherwise only the symbol is passed.
                if (isHomeFeatureEnabled(HomeFeatures)) {
                    openContractKline(activity, symbol, coinName, klineType)
                } else {
                    openCoinPairKline(activity, symbol)
                }
            }
        })
    }

    // Refreshes the tickers every 5 seconds
    fun onRefresh() {
        // Disposing the old subscription first means a second call to onRefresh restarts the
        // schedule instead of adding a second timer.
        timerDisposable?.dispose()
        // The first tick fires at once, so a refresh starts as soon as the fragment loads, then
        // repeats every 5 seconds.
        timerDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .doOnError(Consumer<Throwable> { it?.printStackTrace() })
                .subscribe(Consumer<Long> { refreshIndexTickers() })
    }

    private fun refreshIndexTickers() {
        // The flag is read on every tick, so a change takes effect on the next refresh without
        // restarting the timer.
        if (isHomeFeatureEnabled(HomeFeatures)) requestHomeTicker() else requestTickers()
    }

    private var timerDisposable: Disposable? = null

    /**
     * Only disposes; onRefresh replaces the disposed subscription later, and disposing it twice
     * does nothing.
     */
    fun stopTimer() {
        timerDisposable?.dispose()
    }

    /**
     * The config key, false when unset, chooses between the brokers service and the regular one;
     * both return the same response type, so one callback handles either.
     */
    private fun requestHomeTicker() {
        (if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false))
            ServiceManager.getService(BrokersApiService::class.java).requestHomeIndexTicker2()
        else
            ServiceManager.getService(ApiService::class.java).requestHomeIndexTicker2())
                .subscribe(object : HttpCallback<BaseResp<HomeIndexTickerResp>>(this) {
                    override fun onResponse(response: BaseResp<HomeIndexTickerResp>?): Boolean {
                        response?.let {
                            // Code 0 with null data is handled like an error and shows the
                            // message, if any.
                            if (it.code == 0 && it.data != null) {
                                // Copies the data into a new ArrayList before handing it to the
                                // adapter.
                                mAdapter.setItems(ArrayList(it.data))
                                mAdapter.notifyDataSetChanged()
                            } else it.msg?.showToastText()
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        // Failures show the exception message as a toast and keep the current
                        // rows.
                        e?.message?.showToastText()
                        return true
                    }

                })
    }

    private fun requestTickers() {
        WsSessionManager
                .createService(ApiService::class.java)
                .loadTickers(TickerBean.Req())
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this, "http") {

                    override fun onResponse(response: BaseResp<TickerBean.Resp>?): Boolean {
                        // Needs a non-null response, code 0 and at least one ticker; any other
                        // outcome, and the failure path below, leaves the list untouched without a
                        // message.
                        if (response != null && response.code == 0 && response.data.size > 0) {
                            // If no symbol ends in btc the converted list is empty, and the rows
                            // are cleared.
                            val indexTickers = toIndexTickers(response.data)
                            mAdapter.setItems(indexTickers)
                            mAdapter.notifyDataSetChanged()
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }
                })

    }

    // Keeps only BTC-quoted pairs
    private fun toIndexTickers(tickerList: ArrayList<TickerBean.Resp.DataBean>): ArrayList<IndexTicker> {
        // Sized to the input, the most entries that can pass the filter.
        val indexTickers = ArrayList<IndexTicker>(tickerList.size)
        tickerList.forEach {
            val indexTicker = IndexTicker()
            val symbol = it.symbol
            // The suffix check and the "_btc" removal both ignore case, so "eth_btc" gives coinName
            // "eth" and "ETH_BTC" gives coinName "ETH".
            if (symbol.endsWith("btc", ignoreCase = true)) {
                // Only a "_btc" ending is cut off, so a symbol like "xbtc" keeps its full text as
                // coinName.
                indexTicker.coinName = if (symbol.endsWith("_btc", ignoreCase = true)) symbol.dropLast(4) else symbol

                val changePercentage = it.changePercentage
                // A value such as "2.35%" becomes 2.35; text that does not parse gives null
                // instead of throwing.
                val changePercent = changePercentage.removeSuffix("%").toDoubleOrNull()
                indexTicker.changePercent = changePercent

                val last = it.last
                // The last price follows the same rule: "0.0312" becomes 0.0312, and anything that
                // will not parse becomes null.
                indexTicker.last = last.toDoubleOrNull()
                // Keeps the full original symbol, unlike coinName.
                indexTicker.symbolStr = symbol
                indexTickers.add(indexTicker)
            }
        }
        return indexTickers
    }

    override fun onLazyLoad() {
        onRefresh()
    }

    override fun onLazyUnload() {
        // Stops polling on unload; onLazyLoad starts it again.
        stopTimer()
    }

}
