/*
 * A balance callback that ignores the response it receives.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import com.caltezo.otc.c2c.bean.C2CUserBalanceResp

internal object EmptyBalanceCallback : (C2CUserBalanceResp) -> Unit {
    override fun invoke(p1: C2CUserBalanceResp) {
    }
}
