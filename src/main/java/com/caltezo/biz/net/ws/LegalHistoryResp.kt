package com.caltezo.biz.net.ws

/**
 * One page of fiat deposit or withdraw history.
 */
class LegalHistoryResp<T> {
    var total: Int = 0
    var list: ArrayList<T>? = null
}
