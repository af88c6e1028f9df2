/*
 * Pairs each strategy controller with a buy-side or sell-side label resource by list position, and
 * checks the first entry by default. buyTypes and sellTypes hold six labels each in the same
 * order, so a controller's position decides its label.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyController

/**
 * 委托策略类型业务逻辑类
 */
object EntrustTypeFactory {

    //策略列表
    private val buyTypes = ArrayList<Int>().apply {
        add(R.string.limit_price_buy)
        add(R.string.market_entrust_buy)
        add(R.string.trigger_order)
        add(R.string.trail_order)
        add(R.string.spot_iceberg_order)
        add(R.string.spot_twap_order)
    }

    private val sellTypes = ArrayList<Int>().apply {
        add(R.string.limit_entrust_sell)
        add(R.string.market_entrust_sell)
        add(R.string.trigger_order)
        add(R.string.trail_order)
        add(R.string.spot_iceberg_order)
        add(R.string.spot_twap_order)
    }

    /**
     * 根据委托策略列表, 以及布局类型生成　委托类型列表数据
     *
     * @param layoutType 布局类型 1:买 2:卖
     */
    fun buildEntrustList(layoutType: Int, entrust: ArrayList<StrategyController>): ArrayList<StrategyBean> {

        // Controller i gets label i from the matching list, so entrust must hold at most six
        // controllers or the lookup throws. An empty entrust gives an empty list.
        val list = arrayListOf<StrategyBean>()

        // Any layoutType other than 1 or 2 returns an empty list and leaves the controllers
        // unchanged.
        when(layoutType) {
            //买入布局
            1 -> entrust.forEachIndexed { index, it ->
                it.setStrategyType(layoutType)
                val bean = StrategyBean(buyTypes[index], it)
                bean.checked = index == 0 //默认选中第一个
                list.add(bean)
            }
            //卖出布局
            2 -> entrust.forEachIndexed { index, it ->
                it.setStrategyType(layoutType)
                val bean = StrategyBean(sellTypes[index], it)
                bean.checked = index == 0 //默认选中第一个
                list.add(bean)
            }
        }

        return list
    }

}
