/*
 * Hosts the broker selection list as its single fragment under a title, passing the fragment no
 * arguments.
 */
package com.caltezo.okex.ui.brokers

import android.app.Fragment
import com.caltezo.core.base.OKContainerActivity
import com.caltezo.okex.R

/**
 * Description:[交易所选择页面]
 */
class BrokersSelectionActivity : OKContainerActivity() {

    override fun getTitleText() = getString(R.string.exchange_select_title)

    override fun createFragment(): Fragment = BrokersSelectionFragment.newInstance(null)

}
