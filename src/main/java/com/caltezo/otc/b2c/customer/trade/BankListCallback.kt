/*
 * Wraps a bank-list response handler as a function object, and invoke passes each response
 * straight to it.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.BanksResp

class BankListCallback(private val callback: (BaseResp<BanksResp>) -> Unit) : (BaseResp<BanksResp>) -> Unit {
    override fun invoke(resp: BaseResp<BanksResp>) {
        callback.invoke(resp)
    }

}
