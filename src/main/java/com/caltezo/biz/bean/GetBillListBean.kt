package com.caltezo.biz.bean

class GetBillListBean {
    class BillListReq {
        var currencyId: Int = 0
        var type: Int = 0
        var recordType: Int = 0
        var page: ReqPage = ReqPage()
        var isHistory: Boolean = false
    }

    /** The spot bill request carries its page number wrapped in an object. */
    class ReqPage {
        var page: Int = 0
    }

    class BillListResp {
        var billList: ArrayList<WalletBillBean>? = null
    }
}
