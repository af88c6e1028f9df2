/*
 * Formats a pushed rate as a percentage and shows it through the presenter's view.
 */
package com.caltezo.okex.ui.swap.trade

import com.caltezo.core.ktx.toPercent

internal class RateCallback(private val presenter: FuturesTradePresenter) : Function1<Double, Unit> {
    override fun invoke(it: Double) {
        presenter.view?.showMessage(it.toPercent())

    }

}
