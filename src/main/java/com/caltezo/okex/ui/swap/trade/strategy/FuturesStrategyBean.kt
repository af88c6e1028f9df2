/*
 * Pairs one order strategy with its title string resource and a mutable selected flag.
 */
package com.caltezo.okex.ui.swap.trade.strategy

import android.support.annotation.StringRes

data class FuturesStrategyBean(@StringRes val resStrId: Int, val strategy: FuturesStrategy, var isSelected: Boolean)
