/*
 * Gives AbstractLimitFragment one NewCurrencyReq built with "change", returning that same instance
 * on every getRequest call.
 */
package com.caltezo.okex.ui.home.pricelimit

import com.caltezo.biz.bean.common.NewCurrencyReq

class RisingList24HFragmentV2 : AbstractLimitFragment() {

    private val newCurrencyReq: NewCurrencyReq = NewCurrencyReq("change")

    override fun getRequest(): NewCurrencyReq {
        return newCurrencyReq
    }

}
