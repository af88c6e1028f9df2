/*
 * Supplies the three pages of a lazily loading pager. Position 0 is a buy/sell fragment of the
 * sell type, position 1 one of the buy type, and every other position gets the trade order list.
 */
package com.caltezo.otc.c2c.trade

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.otc.c2c.ui.trade.buysell.C2CBuySellFragment
import com.caltezo.otc.c2c.ui.trade.order.C2CTradeOrderFragment

class TradePagerAdapter(fm: FragmentManager, fg: LazyFragment) : LazyFragmentPagerAdapter(fm, fg) {
    override fun createFragment(pos: Int): Fragment {
        return when (pos) {
            0 -> C2CBuySellFragment.newInstance(C2CBuySellFragment.sellType)
            1 -> C2CBuySellFragment.newInstance(C2CBuySellFragment.buyType)
            else -> C2CTradeOrderFragment.createInstance()
        }
    }

    /**
     * This count must match createFragment, where position 2 and above fall into the else branch.
     */
    override fun getCount(): Int = 3
}
