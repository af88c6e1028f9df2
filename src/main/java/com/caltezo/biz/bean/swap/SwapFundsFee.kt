package com.caltezo.biz.bean.swap

//资金费相关的bean
//资金费
data class SwapFundsFee(
    //合约
    var contract: String = "",
    //费率
    var fundingRate: Double = 0.0,
    var time: String = ""
)
