/*
 * Request for a wallet statement page of one currency and type.
 */
package com.caltezo.biz.bean

class WalletBillReq {
    var currencyId: Int = 0
    var type: Int = 0
    var pageIndex: Int = 0
}
