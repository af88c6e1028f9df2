/*
 * Receives a strategy panel's visibility change, with a flag for resetting state when hidden.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

interface StrategyChangeListener {
    fun onVisibilityChanged(isVisible: Boolean, resetOnHidden: Boolean)
}
