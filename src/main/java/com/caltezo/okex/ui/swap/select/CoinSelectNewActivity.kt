/*
 * Shows the activity_coin_select_new layout and loads no data in initData.
 */
package com.caltezo.okex.ui.swap.select

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

class CoinSelectNewActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_coin_select_new

    override fun initData() {
    }
}
