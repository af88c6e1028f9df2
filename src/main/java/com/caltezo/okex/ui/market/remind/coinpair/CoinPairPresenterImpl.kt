/*
 * Keeps the coin-pair price list refreshed by polling through a Handler and shows the results
 * merged with the user's saved alert settings. `bindView` creates the model and posts the first
 * message. Each message runs `startRefresh`, which drops pending messages, requests the list and
 * schedules the next run after `interval`. `detachView` stops the loop and `destroy` resets the
 * model's requests. The save methods write limits and switch state to `PriceRemindCache` under the
 * pair's `marketFrom` key, the same key used to read them back on each refresh.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import com.caltezo.core.ktx.formatPlain
import android.os.Handler
import android.os.Message
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.common.ResultCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.ui.market.remind.PriceRemindCache

class CoinPairPresenterImpl : CoinPairContract.CoinPairPresenter {

    companion object {
        /**
         * The message code that drives the refresh loop. Messages with any other code are ignored.
         */
        var what: Int = 1
        val interval: Long
            get() {
                return refreshInterval
            }
        /**
         * 3 * 1000 = 3000 ms between refreshes. `interval` reads this value each time, so a change
         * applies from the next scheduled run.
         */
        var refreshInterval: Long = (3 * 1000).toLong()

    }


    var view: CoinPairContract.CoinPairView? = null
    private var model: CoinPairContract.CoinPairModel? = null

    /**
     * The no-argument Handler uses the Looper of the thread that creates the presenter, so
     * refreshes and view updates run there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == what) {
                startRefresh()
            }
        }
    }

    /**
     * Flattens the tabs into one row list. For example, a tab "usdt" with tickers A and B yields
     * row A marked first with section "usdt", then row B. An empty or null list returns early and
     * leaves the previously shown rows.
     */
    private fun dispatchCoinPairItems(list: ArrayList<PriceRemindBean.CoinPairTabItem>?) {
        if (list == null || list.size == 0) return

        val result = ArrayList<PriceRemindBean.CoinPairItem>()
        list.map {
            val section: String? = it.currencySymbol
            val items: ArrayList<PriceRemindBean.CoinPairResultItem>? = it.tickers
            items?.forEachIndexed { i, item ->
                val coinPairItem = PriceRemindBean.CoinPairItem(item, i == 0, section!!)
                // Saved alert values override the row defaults, so limits the user entered survive
                // each 3-second refresh.
                val remindItem = PriceRemindCache.getItem(item.marketFrom.toString())
                if (remindItem != null) {
                    coinPairItem.hight = remindItem.hight
                    coinPairItem.low = remindItem.low
                    coinPairItem.effect = remindItem.effect
                }
                result.add(coinPairItem)
            }
        }

        view?.showCoinPairs(result)
    }

    private val callback = object : ResultCallback<PriceRemindBean.DownloadCoinPairPriceResp> {

        override fun onSuccess(data: PriceRemindBean.DownloadCoinPairPriceResp) {
            try {
                dispatchCoinPairItems(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onHttpError(e: HttpException) {
            try {
                view?.showError(e?.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startRefresh() {
        // Removing pending messages first ensures that a `reload` during a wait does not start a
        // second loop.
        cancelRefresh()
        requestPriceList()
        handler.sendEmptyMessageDelayed(what, interval)
    }

    private fun cancelRefresh() {
        handler.removeCallbacksAndMessages(null)
    }


    fun bindView(baseView: CoinPairContract.CoinPairView) {
        view = baseView
        model = CoinPairModelImpl()
        // Starts the first refresh immediately. Later refreshes follow every `interval`.
        handler.sendEmptyMessage(what)
    }

    override fun attachView(mvpView: MvpView) {
        bindView(mvpView as CoinPairContract.CoinPairView)
    }

    override fun reload() {
        // Restarts the loop right away. `startRefresh` cancels any message already scheduled.
        handler.sendEmptyMessage(what)
    }

    override fun destroy() {
        // Only resets the model's requests. The polling loop is stopped by `detachView`.
        model?.reload()
    }

    override fun detachView() {
        cancelRefresh()
    }


    fun requestPriceList() {
        model?.loadPriceList(PriceRemindBean.DownloadCoinPairPriceReq(), callback)
    }

    fun saveLowerLimit(lowerPriceLimit: String, data: PriceRemindBean.CoinPairItem) {
        // The string is normalized with `formatPlain(8)` before parsing, and a string that still
        // is not a number throws. `marketFrom` is the key that `dispatchCoinPairItems` reads back.
        PriceRemindCache.updateLowPrice(data.data.marketFrom.toString(), lowerPriceLimit.formatPlain(8).toDouble(),
                data.data.marketFrom.toString(), data.data.name!!, PriceRemindCache.coinPairType)
    }

    fun saveUpperLimit(upperPriceLimit: String, data: PriceRemindBean.CoinPairItem) {
        PriceRemindCache.updateHighPrice(data.data.marketFrom.toString(), upperPriceLimit.formatPlain(8).toDouble(),
                data.data.marketFrom.toString(), data.data.name!!, PriceRemindCache.coinPairType)
    }

    /**
     * Stores the switch state under the same key, so it is restored as `effect` on the next
     * refresh.
     */
    fun saveSwitchState(enabled: Boolean, data: PriceRemindBean.CoinPairItem) {
        PriceRemindCache.updateEffect(data.data.marketFrom.toString(), enabled,
                data.data.marketFrom.toString(), data.data.name!!, PriceRemindCache.coinPairType)
    }
}
