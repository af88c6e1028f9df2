/*
 * Displays a fixed layout for futures risk levels and loads no data.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

/**
 * Futures Risk Level
 */
class FuturesRiskLevelActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_futures_risk_level

    override fun initData() {}
}
