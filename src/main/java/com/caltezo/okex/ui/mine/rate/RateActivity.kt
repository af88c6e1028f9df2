/*
 * Displays the activity_rate layout through BaseActivity; initData loads nothing.
 */
package com.caltezo.okex.ui.mine.rate

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

class RateActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_rate

    override fun initData() {
    }
}
