/*
 * Activity that only supplies activity_coin_select_new as its layout and does nothing in initData.
 */
package com.caltezo.okex.ui.futures.select

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

class CoinSelectNewActivity : BaseActivity() {

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coin_select_new
    }
}
