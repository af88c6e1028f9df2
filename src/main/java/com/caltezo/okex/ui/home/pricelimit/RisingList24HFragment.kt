/*
 * Shows a ticker list requested with sort "change" and count "7", and keeps it fresh. When the
 * fragment lazily loads, a full ticker fetch on the io scheduler records in ExchangeRates a USDT
 * price for each non-USDT quote currency. Only after that fetch succeeds does a 5-second interval
 * start reloading the sorted list into the adapter. initViews also loads the list once, so rows
 * can appear before polling starts. onLazyUnload disposes the interval and calls
 * SubHelper.unsubscribe with this fragment, the same object each HttpCallback receives.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.ExchangeRates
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
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.TimeUnit

class RisingList24HFragment : LazyFragment() {

    override fun getLayoutId(): Int = R.layout.fg_home_price_limit

    private val recyclerView: FullMaoRecyclerView by bindView(R.id.recycler)

    private val data by lazy { arrayListOf<TickerBean.Resp.DataBean>() }

    /**
     * Built lazily on first access, which happens in initViews, with the shared data list.
     */
    private val adapter by lazy {
        PriceLimitAdapter2(activity, data)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setLayoutManager(
                FullyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        )
        val dividerItemDecoration = ListDividerItemDecoration(
                ContextCompat.getDrawable(activity, R.drawable.divider_padding_16dp)!!, false, false
        )
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = adapter

        loadRisingTickers()
    }

    /**
     * Holds the polling subscription; startPolling replaces it and onLazyUnload disposes it.
     */
    private var disposable: Disposable? = null

    // Reloads the rising list every 5 seconds.
    private fun startPolling() {
        // Disposing first means a repeat call replaces the running interval instead of adding a
        // second one. The initial delay of 0 makes the first reload immediate.
        disposable?.dispose()
        disposable = Observable.interval(0, 5, TimeUnit.SECONDS)
            .doOnError {
                it?.printStackTrace()
            }
            .subscribe {
                loadRisingTickers()
            }
    }

    override fun onLazyLoad() {
        fetchTickersInBackground()
    }

    override fun onLazyUnload() {
        disposable?.dispose()

        SubHelper.unsubscribe(this)
    }

    private fun loadRisingTickers() {
        val req = TickerBean.Req()
        req.sort = "change"
        req.count = "7"

        ServiceManager.getService(ApiService::class.java)
            .loadTickers(req)
            .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this) {
                override fun onFail(e: HttpException?): Boolean {
                    e?.toast(e.message)
                    return false
                }

                override fun onResponse(data: BaseResp<TickerBean.Resp>?): Boolean {
                    data?.run {
                        // A null response does nothing. A nonzero code or a null payload shows the
                        // server message and leaves the list unchanged.
                        if (data.code == 0 && data.data != null) {
                            adapter.setData(data.data)
                        } else {
                            data.msg.run {
                                this.showToastText()
                            }
                        }
                    }
                    return false
                }
            })
    }

    private fun fetchTickersInBackground() {
        // Unlike loadRisingTickers, sort and count are left unset here; saveUsdtPrices scans
        // whatever tickers come back for USDT pairs.
        val req = TickerBean.Req()
        ServiceManager.getService(ApiService::class.java)
            .loadTickers(req)
            .subscribeOn(Schedulers.io())
            .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this) {
                override fun onFail(e: HttpException?): Boolean {
                    e?.toast(e.message)
                    return false
                }

                override fun onResponse(data: BaseResp<TickerBean.Resp>?): Boolean {
                    data?.run {
                        if (data.code == 0 && data.data != null) {
                            // Polling starts only from this branch, so a failed fetch or a nonzero
                            // code means no periodic reloads.
                            saveUsdtPrices(data.data)
                        } else {
                            data.msg.run {
                                this.showToastText()
                            }
                        }
                    }
                    return false
                }
            })
    }

    // Stores the usdt price of every quote currency found in the tickers, then starts polling.
    private fun saveUsdtPrices(tickers: TickerBean.Resp) {
        val symbolSet: HashSet<String> = HashSet()
        for (element in tickers) {
            // Takes the text after the first underscore, so "eth_btc" gives "btc". A symbol with
            // no underscore gives the whole symbol, because indexOf returns -1 and the start
            // becomes 0.
            val coinName = element.symbol
                .substring(element.symbol.indexOf('_') + 1, element.symbol.length)
            if (coinName != "usdt") {
                symbolSet.add(coinName)
            }
        }

        val usdtList: ArrayList<TickerBean.Resp.DataBean> = arrayListOf()
        for (element in tickers) {
            // Matches on the last four characters, so "btc_usdt" is kept.
            val coinName = element.symbol.substring(element.symbol.length - 4, element.symbol.length)
            Log.d("币种", coinName)
            if (coinName == "usdt") {
                usdtList.add(element)
            }
        }

        // For each collected currency, such as "btc", the last price of the "btc_usdt" ticker
        // becomes its rate, so a last of 30000 stores 30000.0 for "btc". A currency with no such
        // pair gets no rate.
        for (element in symbolSet) {
            val currSymbol = "${element}_usdt"
            for (item in usdtList) {
                if (item.symbol == currSymbol) {
                    ExchangeRates.putRate(element, item.last.toDouble())
                }
            }
        }
        startPolling()
    }
}
