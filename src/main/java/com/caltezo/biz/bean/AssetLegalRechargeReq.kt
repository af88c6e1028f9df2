package com.caltezo.biz.bean

class AssetLegalRechargeReq {
    var type: Int = 0
    var amount: String? = null
    var bankCardId: Long = 0
}
