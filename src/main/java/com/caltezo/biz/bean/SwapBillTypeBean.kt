package com.caltezo.biz.bean

class SwapBillTypeBean {
    var type: Int = 0
    var name: String? = null
}
