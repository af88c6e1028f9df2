package com.caltezo.biz.bean

class FutureBillListBean {
    class Req {
        var symbol: String = ""
        var type: Int = 0
        var page: Int = 0
    }

    class Resp {
        var billList: ArrayList<WalletBillBean>? = null
    }
}
