/*
 * Hosts the swap order-history screen: initData places one lazily built SwapHistoryOrderFragment
 * into view_content, and onStart and onStop toggle that fragment's visibility flags so it tracks
 * whether the activity is on screen.
 */
package com.caltezo.okex.ui.swap.menu.history

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

class SwapFuturesOrderHistoryActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.swap_activity_order_history
    }


    private val mFragment by lazy {
        SwapHistoryOrderFragment()
    }

    override fun initData() {
        fragmentManager.beginTransaction().replace(R.id.view_content, mFragment).commit()
    }

    override fun onStart() {
        super.onStart()
        mFragment.updateUserVisibility(true, true)
    }

    override fun onStop() {
        super.onStop()
        mFragment.updateUserVisibility(false, false)
    }
}
