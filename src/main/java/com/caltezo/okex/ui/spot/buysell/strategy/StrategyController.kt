/*
 * Contract for driving one strategy panel. Setters push in the trade side, account type, coin
 * pair, balance, selected price, volume and callbacks, and queries read back the dialog flags, the
 * borrow amount and the loading state.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.view.View
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.core.net.http.BaseResp

/**
 * 策略委托view相对应逻辑
 */
interface StrategyController {
    fun setShow(show: Boolean)
    fun isShowBalanceCheckDialog(): Boolean
    fun isAlwaysShowConfirmDialog(): Boolean
    /**
     * Supplies the Android view that hosts this strategy.
     */
    fun getView(): View

    fun setStrategyType(type: Int)

    fun setSystemType(systemType: String)

    fun setBalance(balance: BalanceBean.Resp)

    fun setCoinPairItem(item: CoinPairsBean.CoinPairsItem)

    fun setStrategyChangeListener(listener: StrategyChangeListener)

    fun refresh()

    fun reload()

    fun resetState()

    fun setSelectedPrice(price: Double)

    fun setSelectedVolume(volume: Double)

    fun setAmount(amount: Double, needUpdate: Boolean)

    fun setRechargeCallback(callback: () -> Unit)

    fun setBalanceCheckCallback(callback: (Boolean) -> Unit)

    fun setDynamicValue(key: String?, value: Double?)

    fun showCanContainer()
    fun hideCanContainer()

    fun getNeedBorrow(): String

    /**
     * The result arrives through the callback, which may receive null.
     */
    fun fetchData(key: String, callback: (BaseResp<String>?) -> Unit)

    fun isLoading(): Boolean
}
