/*
 * Builds a new two-entry tab list, buy then sell, each pairing a title string with a green or red
 * tab drawable and line drawable.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import com.caltezo.otc.R
import com.caltezo.otc.common.bean.OtcTabBean

internal object DefaultOrderTabs : () -> ArrayList<OtcTabBean> {
    override fun invoke(): ArrayList<OtcTabBean> {
        return arrayListOf(
                OtcTabBean(R.string.c2c_publish_order_buy, R.drawable.tab_trade_green, R.drawable.green_publish_line),
                OtcTabBean(R.string.c2c_publish_order_sell, R.drawable.tab_trade_red, R.drawable.red_publish_line)
        )
    }
}
