/*
 * Hosts a spot-type OrderHistoryFragment in fl_container and drives its lazy loading from the
 * activity lifecycle: onLazyLoad runs on each resume and onLazyUnload on each stop. The fragment
 * instance is created with the activity and reused across these calls.
 */
package com.caltezo.okex.ui.mine

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment

class SpotHistoryActivity : BaseActivity(), Trackable {

    private val layoutId = R.layout.activity_spot_history

    private val contentFragment: LazyFragment = OrderHistoryFragment.newInstance(OrderHistoryFragment.typeSpot, "1") as LazyFragment

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        fragmentManager.beginTransaction().replace(R.id.fl_container, contentFragment).commit()
    }

    override fun onResume() {
        super.onResume()
        contentFragment.onLazyLoad()
    }

    override fun onStop() {
        super.onStop()

        contentFragment.onLazyUnload()
    }
}
