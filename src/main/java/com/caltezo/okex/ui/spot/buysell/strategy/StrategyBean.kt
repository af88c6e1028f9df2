/*
 * Pairs a label resource with a strategy controller; setting checked also passes the same value to
 * the controller's setShow.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.support.annotation.StringRes

/**
 * 策略view的bean
 */
data class StrategyBean(
        @StringRes val resStrId: Int,
        val strategy: StrategyController
) {
    var checked = false
        set(value) {
            strategy.setShow(value)
            field = value
        }
}
