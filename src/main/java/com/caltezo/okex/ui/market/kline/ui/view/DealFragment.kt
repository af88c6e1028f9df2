/*
 * Shows the recent-trades list under the chart and keeps it live for three kinds of market, chosen
 * by PairTypeUtils.getPairType. Type 1 (spot) loads a REST snapshot and then subscribes on the v2
 * WebSocket. Type 2 (futures) subscribes on the v2 WebSocket directly. Type 5 (swap) loads a REST
 * snapshot and then subscribes on the v3 WebSocket. Every batch is rewritten in place by the
 * matching format method and passed to DealListAdapter through a show method, while a failed REST
 * call or a closed socket posts a 3000 ms retry to FragmentWeakHandler, which calls the spot or
 * swap subscribe method.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import com.caltezo.biz.net.common.WsSessionManager
import android.annotation.SuppressLint
import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.market.kline.DealFuturesKlineBean
import com.caltezo.biz.bean.market.kline.DealKLineBean
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean
import com.caltezo.biz.bean.ws.WsUtils
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.ws.FutureDealWsBean
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.formatRoundHalfUp
import com.caltezo.core.ktx.formatShortNumber
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.net.ws.v3.WsSwapArgs
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.okex.R
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.okex.ui.futures.manager.proportionalValue
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.OnChangeListener
import com.caltezo.okex.ui.market.kline.util.PairTypeUtils
import com.caltezo.okex.ui.market.kline.util.RefreshListener
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import java.lang.ref.WeakReference

/**
 * Registered with ChartActivity as both its kline callback and its listener in onLazyLoad, so the
 * activity calls onRefresh and onChanged.
 */
class DealFragment : LazyFragment(), OnChangeListener, RefreshListener {
    val mRecyclerView by bindView<RecyclerView>(R.id.chart_deal)
    val list_header by bindView<LinearLayout>(R.id.list_header)
    val mDealPrice by bindView<TextView>(R.id.chart_deal_price)
    val mDealAmount by bindView<TextView>(R.id.chart_deal_amount)
    val mDealTime by bindView<TextView>(R.id.chart_deal_time)
    val mDealSide by bindView<TextView>(R.id.chart_deal_side)

    /**
     * Header text colors read from gray_66 and gray_99 in initViews; onChanged applies the first
     * when highlighted and the second otherwise.
     */
    private var highlightColor: Int = 0
    private var normalColor: Int = 0
    /**
     * Both are copied from ChartActivity in onLazyLoad; spot code dereferences coinPair and
     * futures and swap formatting dereference contract with !!, so whichever one the pair type
     * uses must be non-null.
     */
    private var coinPair: CoinPairsBean.CoinPairsItem? = null
    private var contract: Contract? = null
    private var adapter: DealListAdapter? = null
    /**
     * Unit passed to proportionalValue when amounts are shown in coin; set from the futures coin
     * item (left as it was when the symbol has no item) or from SwapViewConfig, and 0.0 before
     * either runs.
     */
    private var unitAmount: Double = 0.toDouble()
    /**
     * Price precision copied from the futures coin item or from SwapViewConfig.pricePrecision;
     * spot formatting reads coinPair.maxPriceDigit instead.
     */
    private var maxPriceDigit: Int = 0

    /**
     * Carries the delayed retry messages; it is cleared in onStop, in onLazyUnload and at the
     * start of each REST request, so retries queued for an earlier request are dropped.
     */
    val handler: Handler = FragmentWeakHandler(this)

    /**
     * Rebinds every row on the UI thread without changing the data; adapter!! throws if
     * ChartActivity calls this before initViews has created the adapter.
     */
    override fun onRefresh() {
        activity?.runOnUiThread {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Posts a rebind of the rows to the UI thread, then sets all four header labels on the calling
     * thread to highlightColor when highlighted is true and to normalColor otherwise.
     */
    override fun onChanged(highlighted: Boolean) {
        activity?.runOnUiThread {
            adapter!!.notifyDataSetChanged()
        }
        if (highlighted) {
            mDealPrice.setTextColor(highlightColor)
            mDealAmount.setTextColor(highlightColor)
            mDealTime.setTextColor(highlightColor)
            mDealSide.setTextColor(highlightColor)
        } else {
            mDealPrice.setTextColor(normalColor)
            mDealAmount.setTextColor(normalColor)
            mDealTime.setTextColor(normalColor)
            mDealSide.setTextColor(normalColor)
        }
    }

    /**
     * Runs on the first lazy load: registers with ChartActivity, copies its coinPair and contract,
     * and starts loading; the cast throws if the host activity is not a ChartActivity.
     */
    override fun onLazyLoad() {
        val chartActivity = activity as ChartActivity
        chartActivity.setKLineCallback(this)
        chartActivity.setKLineListener(this)
        coinPair = chartActivity.coinPair
        contract = chartActivity.contract
        updateForChartType()
        mRecyclerView.invalidate()
        // Reload the deals whenever the v2 WebSocket (re)opens
        RxBus.observe("ev_ws_open_v2").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(t: String?) {
                if (isLoaded()) {
                    updateForChartType()
                }
            }
        })
    }

    /**
     * Cancels the futures subscription tagged kline_deal, then every other subscription owned by
     * this fragment, then any pending retry, so no subscribe runs after unload.
     */
    override fun onLazyUnload() {
        SubHelper.unsubscribe(this, "kline_deal")
        SubHelper.unsubscribeAll(this)
        handler.removeCallbacksAndMessages(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        list_header.minimumHeight = DensityUtil.dip2px(activity, 20)
        mRecyclerView.layoutManager = FullyLinearLayoutManager(activity)
        val applicationContext = activity!!.applicationContext
        // Created with the application context; the show methods and both listener callbacks
        // depend on this adapter existing.
        adapter = DealListAdapter(applicationContext)
        mRecyclerView.adapter = adapter
        mRecyclerView.setHasFixedSize(true)
        // With nested scrolling off, the list does not take part in nested scroll gestures with
        // its parent.
        mRecyclerView.isNestedScrollingEnabled = false
        highlightColor = ContextCompat.getColor(activity, R.color.gray_66)
        normalColor = ContextCompat.getColor(activity, R.color.gray_99)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_deal
    }

    /**
     * Chooses the loading path by pair type: 1 is spot, 2 is futures and 5 is swap; any other
     * value loads nothing and leaves the list as it is.
     */
    private fun updateForChartType() {
        when (PairTypeUtils.getPairType(coinPair, contract)) {
            1 -> {
                requestSpotDeal()
            }
            2 -> {
                subscribeFuturesDeal()
            }

            5 -> {
                requestSwapDeal()
            }
        }
    }

    /**
     * Pending retries are cancelled when the fragment stops, and nothing in this class posts them
     * again on restart; loading starts again only from onLazyLoad or the v2 open event.
     */
    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    private fun requestSpotDeal() {
        // Drops retries queued for an earlier request before a new snapshot is requested.
        handler.removeCallbacksAndMessages(null)
        val service = ServiceManager.getService(SpotApiService::class.java)
        service.loadDealInfo(coinPair!!.symbol).subscribe(object : HttpCallback<BaseResp<DealKLineBean>>(this) {
            override fun onFail(ex: HttpException): Boolean {
                // On failure a retry is posted for 3000 ms later; that message calls
                // subscribeSpotDeal, so this REST snapshot is not requested again.
                handler.sendEmptyMessageDelayed(MSG_SUBSCRIBE_SPOT_DEAL, 3000)
                return false
            }

            override fun onResponse(resp: BaseResp<DealKLineBean>): Boolean {
                // A response with isSucceed false schedules nothing. A successful response with
                // invalid data skips the snapshot but still goes on to subscribe.
                if (resp.isSucceed) {
                    if (resp.isDataValid) {
                        showSpotDeals(formatSpotDeals(resp.data))
                    }
                    val wsService = WsSessionManager.createService(WsService2::class.java)
                    // Subscribe right away if the socket is open, otherwise retry later
                    if (wsService.isOpen) {
                        subscribeSpotDeal()
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_SUBSCRIBE_SPOT_DEAL, 3000)
                    }
                }
                return true
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeSpotDeal() {
        // A delayed retry can arrive after the fragment is detached, and reading resources then
        // would throw, so the whole method is skipped.
        if (isAdded) {
            val symbol = coinPair!!.symbol
            // Splits the symbol on "_". parts[0] is the base coin and parts[1] is the quote coin, so the
            // symbol needs at least two parts or parts[1] throws.
            val parts = symbol.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            // Example: symbol eth_usdt splits to [eth, usdt], so BTC in the amount header becomes
            // ETH and USDT in the price header becomes USDT again.
            mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", parts[0].uppercase())
            mDealPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", parts[1].uppercase())
            // Subscribes to spot deals for the base and quote coins on the v2 socket. Unlike the
            // futures subscription it has no kline_deal tag, so only unsubscribeAll cancels it.
            WsSessionManager.createService(WsService2::class.java)
                    .deal(WsBean("spot","deal",parts[0],parts[1],"0")).subscribe(object : WsCallBack<WsResp<DealKLineBean>>(this){
                override fun onFail(ex: WsException) {
                    // A socket error only shows its reason as a toast; no retry is scheduled on
                    // this path.
                    toast(ex.reason)
                }
                override fun onResp(resp: WsResp<DealKLineBean>) {
                    showSpotDeals(formatSpotDeals(resp.data))
                }

            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeFuturesDeal() {
        if (isAdded) {
            val symbol = contract!!.symbol
            // parts[2] is read below when amounts are shown in coin, so the futures symbol needs at
            // least three "_"-separated parts.
            val parts = symbol.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            val item = FuturesCoinManager.getCoinBySymbol(symbol)
            if (item != null) {
                unitAmount = item.unitAmount
                maxPriceDigit = item.maxPriceDigit
            }

            // Amount type 1 labels the amount column with the futures_available_cont string; any
            // other value uses the third symbol segment in upper case.
            if (FuturesSettings.getAmountType(activity) == 1) {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont))
            } else {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", parts[2].uppercase())
            }
            val text = resources.getText(R.string.chart_price).toString()
            val currency = FuturesSettings.getCurrencyName(AppContextHolder.context)
            // The configured currency name replaces USDT in the price header; a null name throws
            // at the !!.
            mDealPrice.text = text.replace("USDT", currency?.uppercase()!!)
            // The period derived from contract.type is sent in the subscription bean together with
            // the symbol, usd and 0.
            val period = WsUtils.getPeriod(contract!!.type)
            if (contract != null){
                val contractSymbol = contract!!.symbol
                val bean = FutureDealWsBean(contractSymbol,"usd","0",period)
                val service = WsSessionManager.createService(WsService2::class.java)
                // Tagged kline_deal so that onLazyUnload can cancel this subscription by name
                // before the general unsubscribe.
                service.subFutureDeal(bean).subscribe(object : WsCallBack<WsResp<DealFuturesKlineBean>>(this,"kline_deal") {
                    override fun onFail(ex: WsException) {
                        toast(ex.reason)
                    }

                    override fun onResp(resp: WsResp<DealFuturesKlineBean>) {
                        showFuturesDeals(formatFuturesDeals(resp.data))
                    }
                })
            }
        }
    }

    private fun requestSwapDeal() {
        // Refreshed before the snapshot arrives because formatSwapDeals reads unitAmount.
        unitAmount = SwapViewConfig.getInstance().unitAmount

        handler.removeCallbacksAndMessages(null)
        val service = ServiceManager.getService(SpotApiService::class.java)
        service.loadSwapDealInfo(SwapViewConfig.getInstance().selectedContractId).subscribe(object : HttpCallback<BaseResp<DealSwapBean>>(this) {
            override fun onFail(ex: HttpException): Boolean {
                // As with spot, the retry resubscribes on the v3 socket without repeating this
                // REST call.
                handler.sendEmptyMessageDelayed(MSG_SUBSCRIBE_SWAP_DEAL, 3000)
                return false
            }

            override fun onResponse(resp: BaseResp<DealSwapBean>): Boolean {
                if (resp.isSucceed) {
                    if (resp.isDataValid) {
                        showSwapDeals(formatSwapDeals(resp.data))
                    }
                    val wsService = WsSessionManager.createService(WsService3::class.java)
                    // Subscribe right away if the socket is open, otherwise retry later
                    if (wsService.isOpen) {
                        subscribeSwapDeal()
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_SUBSCRIBE_SWAP_DEAL, 3000)
                    }
                }
                return true
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeSwapDeal() {
        if (isAdded) {
            // Reads the current SwapViewConfig values on every call, including delayed retries, so
            // later pushed deals are formatted with them.
            unitAmount = SwapViewConfig.getInstance().unitAmount
            maxPriceDigit = SwapViewConfig.getInstance().pricePrecision

            // Amount setting 1 labels the amount column with the futures_available_cont string;
            // any other value uses the coin symbol from SwapViewConfig.
            if (SwapSettings.getAmount(activity) == 1) {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont))
            } else {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", SwapViewConfig.getInstance().coinSymbol)
            }
            val currency = SwapSettings.getValuationCurrencyName(AppContextHolder.context)
            mDealPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", currency.uppercase())

            // Subscribes on the v3 socket to the deal channel of the selected contract id; each
            // pushed batch goes through formatSwapDeals to the adapter.
            WsSessionManager.createService(WsService3::class.java).subSwapDeal(WsSwapArgs.getArgs("deal", SwapViewConfig.getInstance().selectedContractId)).subscribe(object : WsCallBack<WsSwapResp<DealSwapBean>>(this) {
                override fun onFail(ex: WsException) {
                    toast(ex.reason)
                }

                override fun onResp(resp: WsSwapResp<DealSwapBean>) {
                    showSwapDeals(formatSwapDeals(resp.data))
                }
            })
        }
    }

    /**
     * Rewrites each deal in place and returns the same bean: the amount becomes a short number
     * string and the price is formatted with formatRoundDown at coinPair.maxPriceDigit. A null
     * amount or price throws at the !! and stops the whole batch.
     */
    private fun formatSpotDeals(bean: DealKLineBean): DealKLineBean {
        for (deal in bean) {
            val amount = deal.amount
            deal.amount = amount?.toDouble()!!.formatShortNumber()
            val maxPriceDigit = this.coinPair!!.maxPriceDigit
            val price = deal.price
            deal.price = formatRoundDown(maxPriceDigit, price?.toDouble()!!)
        }
        return bean
    }

    private fun formatFuturesDeals(bean: DealFuturesKlineBean): DealFuturesKlineBean {
        for (deal in bean) {

            // Unless amount type is 1, the contract count and price go through proportionalValue
            // with unitAmount, and the result is formatted with the unit of the contract symbol.
            if (FuturesSettings.getAmountType(AppContextHolder.context) != 1) {
                val size = deal.amount.toDouble()
                val price = deal.price
                val priceRealUnit = proportionalValue(unitAmount,size,price.toDouble())
                deal.amount = Formats.formatCompactWithUnit(priceRealUnit,contract!!.symbol)

            }

            // Unless price type is 0, the price is multiplied by the USD/CNY rate and formatted
            // with the price format of the symbol; with amount type 1 and price type 0 a deal
            // passes through unchanged.
            if (FuturesSettings.getPriceType(AppContextHolder.context) != 0){
                deal.price = FuturesSettings.getPriceFormat(AppContextHolder.context, contract!!.symbol).format(
                        if (FuturesSettings.getPriceType(AppContextHolder.context) != 0) deal.price.toDouble() * ExchangeRates.getUsdCnyRate() else deal.price.toDoubleOrNull())
            }
        }
        return bean
    }

    /**
     * Same in-place scheme as the futures method, keyed by contract.contract. After currency
     * conversion and formatting, the price is parsed back to a Double and passed to
     * formatRoundHalfUp with pricePrecision.
     */
    private fun formatSwapDeals(bean: DealSwapBean): DealSwapBean {
        for (deal in bean) {

            if (SwapSettings.getAmount(AppContextHolder.context) != 1) {
                val size = deal.size.toDouble()
                val price = deal.price
                val priceRealUnit = proportionalValue(unitAmount,size,price.toDouble())
                deal.size = Formats.formatCompactWithUnit(priceRealUnit,contract!!.contract)

            }

            if (SwapSettings.getValuationCurrency(AppContextHolder.context) != 0){
                deal.price = formatRoundHalfUp(
                        SwapViewConfig.getInstance().pricePrecision,
                    SwapSettings.getPriceFormat(AppContextHolder.context, contract!!.contract).format(
                        if (SwapSettings.getValuationCurrency(AppContextHolder.context) != 0) deal.price.toDouble() * ExchangeRateHelper.getExchangeRate() else deal.price.toDoubleOrNull()).toDouble()
                )
            }
        }
        return bean
    }

    /**
     * Each show method hands the already formatted bean to the adapter method for its market type.
     */
    private fun showSpotDeals(bean: DealKLineBean) {
        adapter!!.updateKlineDeals(bean)
    }

    private fun showFuturesDeals(bean: DealFuturesKlineBean) {
        adapter!!.updateFuturesDeals(bean)
    }

    private fun showSwapDeals(bean: DealSwapBean) {
        adapter!!.updateSwapDeals(bean)
    }

    // Holds the fragment weakly so delayed retry messages do not leak it
    private class FragmentWeakHandler(fragment: Fragment) : Handler() {
        private val fragmentRef = WeakReference(fragment)

        /**
         * Runs on the looper of the thread that constructed the handler. The message is dropped if
         * the fragment has been collected, and only the two retry codes are handled.
         */
        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                fragment as DealFragment
                when (msg.what) {
                    MSG_SUBSCRIBE_SPOT_DEAL -> {
                        fragment.subscribeSpotDeal()
                    }
                    MSG_SUBSCRIBE_SWAP_DEAL -> {
                        fragment.subscribeSwapDeal()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Message codes for the two delayed retries; in handleMessage each one maps to a single
         * subscribe method.
         */
        private val MSG_SUBSCRIBE_SPOT_DEAL = 1
        private val MSG_SUBSCRIBE_SWAP_DEAL = 2
    }
}
