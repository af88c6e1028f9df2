package com.caltezo.biz.bean.spot

class MarginBillsReq {
    var currencyId: Int = 0
    var productId: Int = 0
    var recordType: Int = 0
    var history: Int = 0
    var page: Int = 0
}
