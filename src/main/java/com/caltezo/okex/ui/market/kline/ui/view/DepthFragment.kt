/*
 * Shows the order book (buy and sell depth) under the chart in the host ChartActivity for three
 * market kinds, chosen by PairTypeUtils from the activity's coin pair and contract: type 1 (spot),
 * type 2 (futures) and type 5 (swap). When lazily loaded, the fragment registers itself with the
 * activity for redraw and enable/disable callbacks, copies the pair and contract, then requests
 * depth, and asks again each time an "ev_ws_open_v2" event arrives. Spot data comes from a
 * websocket stream that is merged into one held book and then cut down to the first gear. Futures
 * and swap data come from depth managers keyed by the tags "kline" and "trade". Pause, resume and
 * unload drop or restore those subscriptions.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.okex.R
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.okex.coin.aggregateDepth
import com.caltezo.okex.coin.createDepth
import com.caltezo.okex.coin.mergeAllDepth
import com.caltezo.okex.ui.futures.manager.DepthListCache
import com.caltezo.okex.ui.futures.manager.FuturesDepthManager
import com.caltezo.okex.ui.futures.manager.formatDepthAmounts
import com.caltezo.okex.ui.futures.manager.formatDepthAmountsByMode
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.OnChangeListener
import com.caltezo.okex.ui.market.kline.util.PairTypeUtils
import com.caltezo.okex.ui.market.kline.util.RefreshListener
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearManager
import com.caltezo.okex.ui.swap.manager.ContractPrecisionCache
import com.caltezo.okex.ui.swap.manager.SwapDepthManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class DepthFragment : LazyFragment(), OnChangeListener, RefreshListener {

    var coinPair: CoinPairsBean.CoinPairsItem? = null
        private set
    var contract: Contract? = null
        private set
    private var depthAdapter: DepthAdapter? = null
    /**
     * Set in onPause and cleared in onResume. onResume uses it to subscribe the swap depth again,
     * and onLazyUnload uses it to skip the "trade" unsubscribe that onPause has already done.
     */
    private var isPaused: Boolean = false

    /**
     * Spot book built up across websocket messages. It is written on the computation thread in
     * onResp and reset to null by requestDepth, so the next message builds a fresh book instead of
     * merging into an old one.
     */
    @Volatile
    private var depth: BuySellDepthBean.Depth? = null
    /**
     * Header label colors that onChanged switches between, read once in initViews (gray_66 when
     * enabled, gray_99 when disabled).
     */
    private var activeTextColor: Int = 0
    private var inactiveTextColor: Int = 0

    val mRecyclerView: RecyclerView by bindView(R.id.chart_depth)
    val list_header: LinearLayout by bindView(R.id.list_header)
    val mBuyAmount: TextView by bindView(R.id.chart_depth_buy_amount)
    val mSellAmount: TextView by bindView(R.id.chart_depth_sell_amount)
    val mPrice: TextView by bindView(R.id.chart_depth_price)
    val mBuy: TextView by bindView(R.id.chart_depth_buy)
    val mSell: TextView by bindView(R.id.chart_depth_sell)

    companion object {
        // 行情主页买卖盘显示的档位数
        private const val DEPTH_COUNT = 10
    }

    override fun getLayoutId(): Int = R.layout.fragment_depth

    /**
     * Must run before any callback that uses depthAdapter, because those callbacks dereference it
     * with !!.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        list_header.minimumHeight = DensityUtil.dip2px(activity, 20)
        mRecyclerView.layoutManager = FullyLinearLayoutManager(activity)
        depthAdapter = DepthAdapter(activity as ChartActivity)
        mRecyclerView.adapter = depthAdapter
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.isNestedScrollingEnabled = false
        activeTextColor = ContextCompat.getColor(activity, R.color.gray_66)
        inactiveTextColor = ContextCompat.getColor(activity, R.color.gray_99)
    }

    /**
     * Posted to the UI thread because the activity may call back from another thread. Only the
     * rows are redrawn, with no new data.
     */
    override fun onRefresh() {
        activity?.runOnUiThread { depthAdapter!!.notifyDataSetChanged() }
    }

    /**
     * The row redraw is posted to the UI thread, while the five header colors are set on whatever
     * thread calls this.
     */
    override fun onChanged(enable: Boolean) {
        activity?.runOnUiThread { depthAdapter!!.notifyDataSetChanged() }
        if (enable) {
            mBuyAmount.setTextColor(activeTextColor)
            mSellAmount.setTextColor(activeTextColor)
            mPrice.setTextColor(activeTextColor)
            mBuy.setTextColor(activeTextColor)
            mSell.setTextColor(activeTextColor)
        } else {
            mBuyAmount.setTextColor(inactiveTextColor)
            mSellAmount.setTextColor(inactiveTextColor)
            mPrice.setTextColor(inactiveTextColor)
            mBuy.setTextColor(inactiveTextColor)
            mSell.setTextColor(inactiveTextColor)
        }
    }

    /**
     * coinPair and contract are copied before requestDepth because the pair type that picks the
     * request path is derived from them.
     */
    override fun onLazyLoad() {
        (activity as ChartActivity).setKLineCallback(this)
        (activity as ChartActivity).setKLineListener(this)
        coinPair = (activity as ChartActivity).coinPair
        contract = (activity as ChartActivity).contract
        requestDepth()
        mRecyclerView.invalidate()
        // A websocket (re)open event starts a new request only while the page is loaded, so every
        // subscription is rebuilt after a reconnect.
        RxBus.observe(*arrayOf("ev_ws_open_v2")).subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(t: String?) {
                if (isLoaded()) {
                    requestDepth()
                }
            }
        })
    }

    /**
     * Only the swap subscription is dropped while paused, and the spot and futures streams keep
     * running.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        SwapDepthManager.unsubscribe("trade")
    }

    override fun onResume() {
        super.onResume()
        // A pause without a stop leaves the page loaded, so the swap depth dropped in onPause is
        // subscribed again here.
        if (isPaused && isLoaded() && PairTypeUtils.getPairType(coinPair, contract) == 5) requestDepth()
        isPaused = false
    }

    /**
     * When the page is unloaded after a pause, onPause has already dropped the swap subscription,
     * so only the futures "kline" tag still needs removing here.
     */
    override fun onLazyUnload() {
        SubHelper.cancelAll(this)
        if (!isPaused) {
            SwapDepthManager.unsubscribe("trade")
        }
        FuturesDepthManager.unsubscribe("kline")
    }

    /**
     * Any pair type other than 1, 2 or 5 falls through, and nothing is requested.
     */
    private fun requestDepth() {
        depth = null
        when(PairTypeUtils.getPairType(coinPair, contract)){
            1 -> subscribeSpotDepth()
            2 -> socketFuturesDepth()
            // The old "trade" subscription is removed at once, and the new one is created 800 ms
            // later on a posted Handler callback.
            5 -> {
                SwapDepthManager.unsubscribe("trade")
                Handler().postDelayed({
                    socketSwapDepth()
                }, 800L)
            }
        }
    }

    @SuppressLint("SetTextI18n") private fun subscribeSpotDepth() {
        if (isAdded) {
            // The spot symbol is split on underscores, and trailing empty parts are dropped. For
            // example, "btc_usdt" gives ["btc", "usdt"], so the amount labels show "BTC" replaced
            // by "BTC" from part 0, and the price label shows "USDT" replaced by "USDT" from part
            // 1.
            val splitSymbol = coinPair!!.symbol.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", splitSymbol[0].uppercase())
            mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", splitSymbol[0].uppercase())
            mPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", splitSymbol[1].uppercase())

            // Responses are observed on the computation thread, so creating and merging the book
            // happens off the UI thread.
            WsSessionManager.createService(WsService2::class.java).depth(WsBean("spot", "depth", splitSymbol[0], splitSymbol[1], "0"))
                    .observeOn(Schedulers.computation())
                    .subscribe(object : WsCallBack<WsResp<BuySellDepthBean.Resp>>(this@DepthFragment) {
                        // The failure reason is toasted on the UI thread, and the held book is
                        // left as it was.
                        override fun onFail(ex: WsException) {
                            activity.runOnUiThread {
                                toast(ex.reason)
                            }
                        }

                        // The first message after a reset creates the book, and later messages are
                        // merged into that same object. The whole merged book is then passed on,
                        // so every message redraws from the full state.
                        override fun onResp(resp: WsResp<BuySellDepthBean.Resp>) {
                            var book = depth
                            if (null == book) {
                                book = createDepth(resp.data, coinPair!!)
                                depth = book
                            } else {
                                mergeAllDepth(book, resp.data, coinPair!!)
                            }
                            showSpotDepth(book!!)
                        }
                    })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun socketFuturesDepth() {
        // The third underscore-separated part of the futures symbol (index 2) is used as the coin
        // name when amounts are shown in coins.
        val splitSymbol = contract!!.symbol.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        mPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", FuturesSettings.getCurrencyName(AppContextHolder.context).uppercase())
        // Amount type 1 labels the amount columns in contracts, and any other value labels them
        // with the coin name.
        when (FuturesSettings.getAmountType(activity)) {
            1 -> {
                mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont))
                mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont))
            }
            // 用币表示，状态文案使用币名
            else -> {
                mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", splitSymbol[2].uppercase())
                mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", splitSymbol[2].uppercase())
            }
        }

        // The gear list is loaded for the contract, and the gear of the selected entry becomes the
        // precision. If no entry is selected, no subscription is made.
        contract?.let { ct ->
            DepthListCache.loadDepth(ct) {
                val precision = it.firstOrNull { depth -> depth.isSelected }?.gear
                if (precision == null) return@loadDepth

                // Removes any earlier "kline" subscription before registering a new one under the
                // same tag, so repeated requests leave a single futures listener.
                FuturesDepthManager.unsubscribe("kline")

                FuturesDepthManager.updateDepth(ct, precision, {
                    it?.let {
                        // If formatting returns null, that update is skipped and the list keeps
                        // its previous rows.
                        formatDepthAmounts(it, contract!!.symbol)?.let {
                            updateFuturesAdapter(it)
                        }
                    }
                }, "kline", DEPTH_COUNT)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun socketSwapDepth() {
        if (isAdded) {
            // The valuation currency name replaces "USDT" in the price header, and, unlike the
            // spot path, it is taken from SwapSettings rather than from the symbol.
            mPrice.text = resources.getText(R.string.chart_price)
                    .toString()
                    .replace("USDT", SwapSettings.getValuationCurrencyName(AppContextHolder.context).uppercase())

            // Amount setting 1 labels the columns in contracts. Otherwise the coin symbol from
            // SwapViewConfig is used as given, without uppercasing.
            when (SwapSettings.getAmount(activity)) {
                1 -> {
                    mBuyAmount.text = resources.getText(R.string.chart_amount)
                            .toString()
                            .replace("BTC", resources.getString(R.string.futures_available_cont))
                    mSellAmount.text = resources.getText(R.string.chart_amount)
                            .toString()
                            .replace("BTC", resources.getString(R.string.futures_available_cont))
                }
                // 用币表示，状态文案使用币名
                else -> {
                    mBuyAmount.text = resources.getText(R.string.chart_amount)
                            .toString()
                            .replace("BTC", SwapViewConfig.getInstance().coinSymbol)
                    mSellAmount.text = resources.getText(R.string.chart_amount)
                            .toString()
                            .replace("BTC", SwapViewConfig.getInstance().coinSymbol)
                }
            }
            // Subscribes for the contract selected in SwapViewConfig, while amount formatting
            // below uses the symbol of this fragment's own contract.
            SwapViewConfig.getInstance().selectedContract?.let { ct ->
                ContractPrecisionCache.loadPrecisions(ct) {
                    val precision = it.firstOrNull { depth -> depth.isSelected }?.gear
                    if (precision == null) return@loadPrecisions

                    // Requests DEPTH_COUNT levels under the "trade" tag, which is the tag that
                    // onPause, onLazyUnload and requestDepth remove.
                    SwapDepthManager.subscribe5(ct, precision, {
                        it?.let {
                            formatDepthAmountsByMode(it, contract!!.symbol)?.let {
                                updateSwapAdapter(it)
                            }
                        }
                    }, "trade", DEPTH_COUNT)
                }
            }
        }
    }

    /**
     * Runs on every spot message. It fetches the gears for the symbol and always aggregates with
     * the first one (it[0]), whatever gear is selected elsewhere.
     */
    private fun showSpotDepth(depth: BuySellDepthBean.Depth) {
        val symbol = coinPair!!.symbol
        DepthGearManager.requestDepthGears(symbol) {
            val result = BuySellDepthBean.Depth()
            // If the pair has been cleared or no gear list arrives, an empty Depth is still
            // pushed, which empties the list.
            if (null != coinPair && null != it) {
                val selectPrecision = it[0].gear
                // Asks are passed with side 1 and bids with side 0, and each side is cut to
                // DEPTH_COUNT levels at the chosen gear.
                result.mAsks = aggregateDepth(depth.mAsks, 1, selectPrecision, DEPTH_COUNT, true, coinPair!!, true)
                result.mBids = aggregateDepth(depth.mBids, 0, selectPrecision, DEPTH_COUNT, true, coinPair!!, true)
            }
            depthAdapter!!.updateDepth(result)
        }
    }

    private fun updateFuturesAdapter(depth: BuySellDepthBean.Depth) {
        // The adjust flag is true only when futures amounts are shown in coins (amount type 0).
        val adjust = FuturesSettings.getAmountType(AppContextHolder.context) == 0
        depthAdapter!!.updateDepthFlagged(depth, adjust)
    }

    private fun updateSwapAdapter(depth: BuySellDepthBean.Depth) {
        // The same rule applies to swap, using the SwapSettings amount mode, where 0 turns adjust
        // on.
        val adjust = SwapSettings.getAmount(AppContextHolder.context) == 0
        depthAdapter!!.updateDepthFlagged(depth, adjust)
    }
}
