/*
 * Polls futures tickers every 3000 ms through a Handler message loop, merges each ticker with its
 * stored price alert settings, and writes the user's alert edits back to PriceRemindCache.
 * attachView creates the model and posts the first message. Each handled message clears pending
 * messages, requests tickers and posts itself again with a delay. detachView removes all messages
 * and so stops the loop, and reload starts it again. Responses reach showTickers through
 * tickerCallback.
 */
package com.caltezo.okex.ui.market.remind.future

import com.caltezo.core.ktx.formatPlain
import android.os.Handler
import android.os.Message
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.common.CurrencyConfig
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.ui.market.remind.PriceRemindCache

class FuturePriceRemindPresenter : FuturePriceRemindContract.FuturePriceRemindPresenter {

    private var view: FuturePriceRemindContract.FuturePriceRemindView? = null
    private var repository: FuturePriceRemindContract.FuturePriceRemindModel? = null

    override fun attachView(baseView: FuturePriceRemindContract.FuturePriceRemindView) {
        this.view = baseView
        repository = FuturePriceRemindModelImpl()
        // Posting messageWhat starts the polling loop; handleMessage turns it into a
        // scheduleRefresh call.
        handler.sendEmptyMessage(messageWhat)
    }

    override fun reload() {
        handler.sendEmptyMessage(messageWhat)
    }

    override fun detachView() {
        cancelRefresh()
    }

    override fun destroy() {
        repository?.reload()
    }

    private fun scheduleRefresh() {
        // Clearing pending messages before reposting keeps a single delayed message in the queue,
        // even if reload posted another while one was waiting.
        cancelRefresh()
        fetchTickers()
        handler.sendEmptyMessageDelayed(messageWhat, refreshDelay)
    }

    private fun cancelRefresh() {
        // A null token removes every callback and message on this handler, so polling stays
        // stopped until something posts messageWhat again.
        handler.removeCallbacksAndMessages(null)
    }

    private fun fetchTickers() {
        val req = FutureTickerBean.FutureTickerReq()
        repository?.requestFutureTicker(req, tickerCallback)
    }

    private fun showTickers(resp: FutureTickerBean.FutureTickerResp?) {
        val items = arrayListOf<PriceRemindBean.FutureItem>()
        // A null response skips the loop, and the view still receives an empty list.
        resp?.forEach {
            val data = PriceRemindBean.SettingItem()
            data.market_name = CurrencyConfig.exchangeName
            data.market_from = it.contractId.toString()
            items.add(PriceRemindBean.FutureItem().apply {
                this.data = it
                this.alert = data
                // The key pairs symbol with contract type so that thresholds saved earlier for the
                // same contract are found; a null symbol throws here.
                tag = PriceRemindCache.buildKey(it.symbol!!, it.contractType)
                val item = PriceRemindCache.getItem(tag.toString())
                // Without a cached entry the alert keeps the defaults of a new SettingItem, with
                // only the market name and contract id filled in.
                if (item != null) {
                    data.hight = item.hight
                    data.low = item.low
                    data.effect = item.effect
                }
            })
        }
        view?.showFutureItems(items)
    }

    //<editor-fold desc="内部代码">
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val what = msg?.what
            if (what != null && what == messageWhat) {
                scheduleRefresh()
            }
        }
    }

    companion object {
        val messageWhat = 1
        val refreshDelay: Long = 3000
    }

    private val tickerCallback = object : FuturePriceRemindModelImpl.FuturePriceTickerCallback {

        override fun onTickerLoaded(req: FutureTickerBean.FutureTickerReq, resp: FutureTickerBean.FutureTickerResp?) {
            showTickers(resp)
        }

        override fun onHttpError(e: HttpException) {
            // Errors are ignored; the periodic refresh requests again.
        }

    }
    //</editor-fold>

    //<editor-fold desc="价格提醒操作">
    override fun setAlertEnabled(checked: Boolean, data: PriceRemindBean.FutureItem) {
        PriceRemindCache.updateEffect(data.tag!!, checked, data.data?.contractId?.toString()!!, type = PriceRemindCache.futureType)
    }

    override fun setUpperAlert(digits: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem) {
        // The typed price is passed through formatPlain with digits and then parsed as a Double,
        // so text that doesn't parse throws NumberFormatException; the tag and contract id must be
        // non-null.
        PriceRemindCache.updateHighPrice(data.tag!!, upperPriceLimit.formatPlain(digits).toDouble(), data.data?.contractId?.toString()!!, type = PriceRemindCache.futureType)
    }

    override fun setLowerAlert(digits: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem) {
        PriceRemindCache.updateLowPrice(data.tag!!, lowerPriceLimit.formatPlain(digits).toDouble(), data.data?.contractId?.toString()!!, type = PriceRemindCache.futureType)
    }
    //</editor-fold>
}
