/*
 * Base presenter for an order-history screen that tracks a system type ("1" or "2"), an entrust
 * type and the current coin pair, and pushes labels and data to an attached OrderHistoryView.
 * Attaching a view selects the first entrust option. Switching the system type either reloads the
 * coin pairs, which picks a symbol and then loads orders through setSymbol, or refreshes orders
 * directly. Subclasses supply the coin-pair selector, the reaction to entrust changes and the
 * actual order refresh.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.toUpperSlash
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.getOrderTypes
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.reportHomeFeatureDisabled

abstract class OrderHistoryPresenter2 : OrderHistoryContract.OrderHistoryPresenter, View.OnClickListener {

    companion object {}

    var baseView: OrderHistoryContract.OrderHistoryView? = null
        private set

    val helper = OrderHistoryModel()

    var currentSymbol: String? = null

    var coinPairs: CoinPairsBean.CoinPairsResp? = null
        private set

    private val entrustTypes = getOrderTypes()
    /**
     * Index 0 is always the "1" entry. The "2" entry exists only if the feature callback passes
     * true, so this list holds one or two items.
     */
    private val systemTypes = buildSystemTypes()

    protected var systemType = ""
        private set

    /**
     * Matches the fallback in setTabIndex, so position 0 and the initial state agree.
     */
    protected var entrustType = "common_entrust"
        private set

    override fun attachView(baseView: OrderHistoryContract.OrderHistoryView) {
        this.baseView = baseView
        // Marks only the first entrust option as selected and hands its label to the view. It does
        // not change entrustType.
        selectEntrustItem(0)
    }

    override fun detachView() {
    }

    override fun destroy() {
        this.baseView = null
    }

    protected open fun onSymbolChanged() {

    }

    override fun switchSymbol(systemType: String) {
        this.systemType = systemType

        systemTypes.forEach {
            // Only entries whose tag equals the new type end up selected. An unknown type leaves
            // none selected.
            it.selected = (it.tag == systemType)
        }
        // "1" shows the first label, and any other value shows the second.
        baseView?.showOrderDetail(if ("1" == systemType) systemTypes[0].str else systemTypes[1].str)

        // When currentSymbol is null or a concrete pair, the pairs are fetched again and a symbol
        // is re-chosen. Only "all" keeps the symbol and just reloads orders.
        if (currentSymbol != "all") {
            // 如果不是选择的所有币对 切换分类要重置选择币对 需要重新加载一次数据
            loadCoinPairs()
        } else {
            refreshOrders()
        }
    }

    override fun reload() {
    }

    override fun onTabClick(view: View) {
        view.setOnClickListener(this)
    }

    private fun selectEntrustItem(position: Int) {
        entrustTypes.forEach { it.selected = false }
        // position must be a valid index into entrustTypes.
        entrustTypes[position].selected = true

        baseView?.showError(entrustTypes[position].str)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_entrust -> {
                baseView?.run {
                    showType(entrustTypes, { index -> setTabIndex(index) }, v as TextView)
                }
            }
            R.id.tv_coin_pair -> {
                showCoinPairSelector(v as TextView)
            }
            R.id.tv_filter -> {
                baseView?.showFilter()
            }
            R.id.tv_type -> {
                baseView?.run {
                    showType(
                        systemTypes,
                        { index ->
                            if (index == 0 && systemType != "1") {
                                switchSymbol("1")
                            } else if (index == 1 && systemType != "2") {
                                switchSymbol("2")
                            }
                        },
                        v as TextView
                    )
                }
            }
        }
    }

    override fun setTabIndex(position: Int) {
        selectEntrustItem(position)

        // Positions 1 to 4 map to specific entrust types. Any other value, such as 0 or 7, falls
        // back to common_entrust.
        entrustType = when (position) {
            1 -> "plan_entrust"
            2 -> "track_entrust"
            3 -> "iceberg_entrust"
            4 -> "twap_entrust"
            else -> "common_entrust"
        }
        onEntrustTypeChanged()
    }

    abstract fun showCoinPairSelector(textView: TextView)
    abstract fun onEntrustTypeChanged()
    abstract fun refreshOrders()

    /**
     * 加载币对
     */
    open fun loadCoinPairs() {
        // With the initial empty systemType, nothing is queried and no symbol is set.
        when (systemType) {
            "1" -> {
                CoinPairsManager.queryOnlinePairs { applyCoinPairs(it) }
            }
            "2" -> {
                CoinPairsManager.queryMarginPairs { applyCoinPairs(it) }
            }
            else -> {
            }
        }
    }

    /**
     * 应用币对【应用数据】
     */
    private fun applyCoinPairs(coinPairsResp: CoinPairsBean.CoinPairsResp?) {
        coinPairs = coinPairsResp

        // A pair stored for this system type wins. Otherwise the first pair in the response is
        // used. A null or empty response leaves currentSymbol null and loads no orders.
        var coinData = CoinPairsManager.getPairForSystem(systemType)

        this.currentSymbol = coinData?.symbol
        if (currentSymbol == null) {
            if (coinPairs != null && coinPairs!!.isNotEmpty()) {
                val symbol = coinPairs!![0].symbol
                setSymbol(symbol)
            }
        } else {
            setSymbol(currentSymbol!!)
        }
    }

    override fun setSymbol(symbol: String) {
        this.currentSymbol = symbol

        // The hook runs before orders load, so subclasses can update their state from the new
        // symbol first.
        onSymbolChanged()

        // 设置币对 从币对获取到数据 立即请求列表数据
        loadOrdersIfLoggedIn()

        baseView?.showToast(toUpperSlash(currentSymbol!!))
    }

    protected fun loadOrdersIfLoggedIn() {
        // 加载之前 检测登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            // When logged out, the view is notified instead of requesting orders.
            baseView?.notifyViewCreated()
        } else {
            refreshOrders()
        }
    }

    private fun buildSystemTypes(): ArrayList<OrderHistoryComponentBean> {
        return arrayListOf<OrderHistoryComponentBean>().apply {
            val text = OKexApp.mApplication.getString(R.string.spot)
            add(OrderHistoryComponentBean(text, "1"))

            // The margin option is added only inside this callback, and only when it receives
            // true.
            HomeFeatures.instance.reportHomeFeatureDisabled {
                if (it) {
                    val marginText = OKexApp.mApplication.getString(R.string.trade_margin)
                    add(OrderHistoryComponentBean(marginText, "2"))
                }
            }
        }
    }
}
