/*
 * Turns each futures strategy into a list item labelled with the limit string, passing true as the
 * third argument only for the first item. An empty input gives an empty list.
 */
package com.caltezo.okex.ui.swap.trade.strategy

import com.caltezo.okex.R

object LimitStrategyFactory {

    private val limitResIds = arrayListOf(R.string.futures_limit)

    fun buildItems(entrust: ArrayList<FuturesStrategy>): ArrayList<FuturesStrategyBean> {
        val list = ArrayList<FuturesStrategyBean>()
        entrust.forEachIndexed { index, futuresStrategy ->
            list.add(FuturesStrategyBean(R.string.futures_limit, futuresStrategy, index == 0))
        }
        return list
    }
}
