/*
 * Supplies a page size of 50 to the shared order-list fragment through onRefresh2.
 */
package com.caltezo.okex.ui.swap.order

class SwapOpenOrderFragment : SwapOrderBaseFragment() {

    private var pageSize = 50

    override fun onRefresh2() = pageSize

}
