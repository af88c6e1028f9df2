/*
 * Multiplies a positive pushed value (the presenter passes the mark price) by the exchange rate,
 * rounds it to the configured price precision and passes the text to the view's setContractName;
 * zero or negative values are ignored.
 */
package com.caltezo.okex.ui.swap.trade

import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.formatRounded

internal class AmountCallback(private val presenter: FuturesTradePresenter) : Function1<Double, Unit> {
    override fun invoke(amount: Double) {
        if (amount > 0) {
            presenter.view?.setContractName(formatRounded(SwapViewConfig.getInstance().pricePrecision, ExchangeRateHelper.getExchangeRate() * amount))
        }
    }
}
