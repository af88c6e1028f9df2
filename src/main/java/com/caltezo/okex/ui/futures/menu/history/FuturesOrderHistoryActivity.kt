/*
 * Shows the futures order history screen by hosting one FuturesOrderHistoryFragment. initData
 * gives the fragment the symbol held in SelectedSymbol and puts it in view_content. onStart and
 * onStop then report to it when the screen is shown or hidden.
 */
package com.caltezo.okex.ui.futures.menu.history

import com.caltezo.biz.futures.settings.SelectedSymbol
import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

/**
 * 历史订单
 *
 */

class FuturesOrderHistoryActivity : BaseActivity() {

    private val layoutId = R.layout.activity_futures_order_history

    private val mFragment by lazy { FuturesOrderHistoryFragment() }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        // The symbol is passed before the transaction is committed, so the fragment has it before
        // it is attached.
        mFragment.changeSymbol(SelectedSymbol.getInstance().getSymbol())
        fragmentManager.beginTransaction()
            .replace(R.id.view_content, mFragment)
            .commit()
    }

    //这里主动调用updateUserVisibility(boolean, boolean)
    override fun onStart() {
        super.onStart()
        mFragment.updateUserVisibility(true, true)
    }

    //这里主动调用updateUserVisibility(boolean, boolean)
    override fun onStop() {
        super.onStop()
        mFragment.updateUserVisibility(false, false)
    }

}
