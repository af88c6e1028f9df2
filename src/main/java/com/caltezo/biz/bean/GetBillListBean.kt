package com.caltezo.biz.bean

class GetBillListBean {
    class BillListReq {
        var currencyId: Int = 0
        var type: Int = 0
        var page: Int = 0
    }

    class BillListResp {
        var billList: ArrayList<WalletBillBean>? = null
    }
}
