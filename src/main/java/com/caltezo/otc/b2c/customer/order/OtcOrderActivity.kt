/*
 * Hosts the order pager: initData reads the order type from the launching intent, then puts the
 * pager fragment into the container layout with a replace transaction.
 */
package com.caltezo.otc.b2c.customer.order

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.BaseFragment
import com.caltezo.otc.R
import com.caltezo.otc.c2c.order.C2COrderPagerFragment

class OtcOrderActivity : BaseActivity() {
    @JvmField var orderType : Int = 0

    /**
     * lazy, so every getPagerFragment call returns the same pager instance.
     */
    private val fragmentView by lazy {
        C2COrderPagerFragment.newInstance(orderType)
    }

    override fun initData() {

        // Must be set before getPagerFragment is first called, because the lazy pager reads
        // orderType only once; a missing extra gives 0.
        orderType = intent.getIntExtra("order_type", 0)

        fragmentManager.beginTransaction().replace(containerId, getPagerFragment()).commit()

    }

    override fun getLayoutId(): Int {
       return  layoutId
    }

    private val containerId = R.id.fl_container

    private val  layoutId = R.layout.activity_container

    fun getPagerFragment(): BaseFragment {
        return fragmentView
    }
}
