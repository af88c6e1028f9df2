package com.caltezo.okex.ui.spot.buysell

import android.graphics.Color
import android.text.Spanned
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean
import com.caltezo.okex.ui.spot.view.DepthView

/**
 * 买卖（BuySellFragment）的contract
 *
 */
interface BuySellContract {
    /**
     * Presenter for BuySellFragment. It reacts to coin pair, tab and click changes, and to a price
     * picked by index.
     */
    interface Presenter : com.caltezo.core.base.Presenter<View2> {
        fun onCoinPairChanged(coinPair: CoinPairsBean.CoinPairsItem)

        fun onStart()

        fun onTabChanged(tab: Int)

        fun onViewClick(view: android.view.View)

        // 通过索引选取价格
        fun onPriceSelected(position: Int)
    }

    interface Model: ReloadListener {
        /**
         * onFail defaults to a no-op, so callers that pass only onSuccess ignore failures.
         */
        fun cancelOrder(coinPair: String, orderId: String, onSuccess: (BaseResp<Long>) -> Unit, onFail: (e: Throwable) -> Unit= {})
    }

    interface View2 : MvpView {
        fun onRefresh2()

        fun hideEmpty()

        fun selectTab(tab: Int)

        fun setMode(mode: Int)

        fun showCoinPair(coinPair: CoinPairsItem)

        fun showLoading4()

        fun updateCoinPair(coinPair: CoinPairsItem)

        fun onRefresh()

        fun notifyViewCreated()

        fun setVisible(visible: Boolean)

        fun updateSymbol(coinPair: CoinPairsItem)

        fun hideLoading3()

        fun setLoading(loading: Boolean)
        fun setSide(side:  String)
        fun showPrice(price: String)
        fun showVolume(volume: String)
        fun resetForm()
        fun showTip(tip: String)
        fun clearInputs()
        /**
         * Overloaded below with a form that also takes an enabled flag.
         */
        fun setTotal(total: Double)
        fun setPrice(price: Double)

        // 更新买卖Depth
        fun showDepth(depth: BuySellDepthBean.Depth)

        fun setPriceListener(listener: DepthView.OnPriceSelectedListener)

        fun showMessage(message: String)

        /**
         * detail is a Spanned so the message can carry styled text.
         */
        fun showDialog(title: String, detail: Spanned, positiveText: String, onClick: () -> Unit)

        /**
         * The user's answer comes back through callback, not through a return value.
         */
        fun showConfirm(side: String, price: String, amount: Double, callback: ((Boolean) -> Unit))

        fun showConfirmDialog(message: String, onOk: () -> Unit)

        fun showRetryDialog(message: String, onOk: () -> Unit)

        fun showError(message: String)

        fun showNotice()

        // 交易对精度设置
        fun setDecimalScale(decimalScale: Int)

        // 显示余额信息
        fun showBalance(balance: BalanceBean.Resp)

        fun refreshBalance()

        fun setTextWithColor(text: String, color: Int)

        /**
         * Same as setTotal(Double), but also sets whether the total is enabled.
         */
        fun setTotal(price: Double, enabled: Boolean)

        // 显示下单结果
        fun showOrderResult(code: Int?, msg: String, errorContent: String)

        fun setEnabled(enabled: Boolean)

        fun hideKeyboard()

        // 策略按钮列表
        fun showStrategies(items: ArrayList<DepthGearItem>)

        // 当前委托列表
        fun showOrders(items: ArrayList<OrderHistoryBean.OrderItem>, onCancelOrder: (position: Int) -> Unit)

        // 设置输入框变化
        fun setInputListener(onInputChanged: (s: String) -> Unit)

        /**
         * function receives the picked StrategyBean. function2 takes no argument.
         */
        fun showStrategyPicker(function: (StrategyBean) -> Unit, function2: () -> Unit)

        fun setAmountText(coinAmount: String)

        /**
         * color falls back to Color.BLACK when the caller leaves it out.
         */
        fun showMarginInfo(trim: String, trim1: String, color: Int = Color.BLACK)

        fun showTimestamp(date: String, mode: String, timestamp: Long)

        /**
         * total is nullable, so the summary can be shown without a total.
         */
        fun showSummary(label: String, percentageString: String, total: Double?)
    }
}
