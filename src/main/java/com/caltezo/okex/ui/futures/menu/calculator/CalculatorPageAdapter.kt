/*
 * Builds the three calculator pages, each given the same symbol.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragmentPagerAdapter

class CalculatorPageAdapter(fm: FragmentManager, private val symbol: String) :
        LazyFragmentPagerAdapter(fm) {

    override fun createFragment(position: Int): Fragment {
        // Position 0 gives the RPL page, 1 the close price page, and any other position the
        // liquidation page.
        return when (position) {
            0 -> CalculatorRPLFragment.newInstance(symbol)
            1 -> CalculatorClosePriceFragment.create(symbol)
            else -> CalculatorLiquidationFragment.newInstance(symbol)
        }
    }

    override fun getCount() = 3

}
