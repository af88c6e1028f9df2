/*
 * Order list fragment whose only change from its base is reporting order type 51 from onRefresh2.
 */
package com.caltezo.okex.ui.swap.menu.history

import com.caltezo.okex.ui.swap.order.SwapOrderBaseFragment

class SwapHistoryOrderFragment : SwapOrderBaseFragment() {

    private var orderType = 51

    override fun onRefresh2(): Int {
        return orderType
    }
}
