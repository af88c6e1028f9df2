package com.caltezo.otc.c2c.ui.trade.publish.view

internal class SetListenerAction(private val orderHeaderView: C2CPublishOrderHeaderView) : () -> Unit {
    override fun invoke() {
        // Does nothing while digitalCurrencySymbol or balanceQueryCallback is null.
        orderHeaderView.digitalCurrencySymbol?.let {
            orderHeaderView.balanceQueryCallback?.invoke(it) {
                // 拿到余额时, 默认填上可用余额
                orderHeaderView.c2c_trade_input_sell?.setNumberContent(it.available)
            }
        }
    }
}
