/*
 * Pairs a strategy view with its label resource and selection state.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.support.annotation.StringRes

data class FuturesStrategyBean(@StringRes val resStrId: Int, val strategy: StrategyView, var selected: Boolean)
