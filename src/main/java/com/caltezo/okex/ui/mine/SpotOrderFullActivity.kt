/*
 * Shows all orders by hosting an entrust-type OrderHistoryFragment in the same layout as
 * SpotHistoryActivity, with the app bar titled all_order. Lazy loading follows the activity:
 * onLazyLoad runs on every resume and onLazyUnload on every stop, against one fragment instance
 * created with the activity.
 */
package com.caltezo.okex.ui.mine

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment

class SpotOrderFullActivity : BaseActivity() {
    private val layoutId = R.layout.activity_spot_history

    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)

    private val contentFragment: LazyFragment = OrderHistoryFragment.newInstance(OrderHistoryFragment.typeEntrust, "1") as LazyFragment
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        fragmentManager.beginTransaction().replace(R.id.fl_container, contentFragment).commit()
        // commit() is asynchronous, so the title is set before the fragment is necessarily
        // attached; the title does not depend on the fragment.
        v_app_bar.setTitle(getString(R.string.all_order))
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
