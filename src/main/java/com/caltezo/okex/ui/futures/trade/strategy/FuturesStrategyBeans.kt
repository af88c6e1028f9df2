package com.caltezo.okex.ui.futures.trade.strategy

import com.caltezo.okex.R

/**
 * Wraps strategy views into beans for selection.
 */
object FuturesStrategyBeans {
    private val limitTypes = arrayListOf(R.string.futures_limit)
    fun buildStrategies(strategies: ArrayList<StrategyView>): ArrayList<FuturesStrategyBean> {
        val res = ArrayList<FuturesStrategyBean>()

        var index = 0
        // Every bean gets the limit label, and only the first one starts selected.
        strategies.forEach {
            res.add(FuturesStrategyBean(R.string.futures_limit, it, index++ == 0))
        }
        return res
    }
}
