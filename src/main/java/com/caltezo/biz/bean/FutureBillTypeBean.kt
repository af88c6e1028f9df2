package com.caltezo.biz.bean

class FutureBillTypeBean {
    class TypeGroupBean {
        var name: String? = null
        var types: ArrayList<GetBillTypeBean.BillTypeListBean>? = null
    }
}
