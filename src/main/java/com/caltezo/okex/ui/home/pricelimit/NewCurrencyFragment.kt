/*
 * Supplies one default NewCurrencyReq to the parent's polling list.
 */
package com.caltezo.okex.ui.home.pricelimit

import com.caltezo.biz.bean.common.NewCurrencyReq

class NewCurrencyFragment : AbstractLimitFragment() {

    /**
     * Built once and returned on every load.
     */
    private val request = NewCurrencyReq()

    override fun getRequest(): NewCurrencyReq = request

}
