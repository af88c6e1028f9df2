package com.caltezo.biz.bean.common

class CanUseBalanceBean {
    class CanUseBalanceReq {
        var symbol: String = ""
        var contractId: Long = 0
    }

    class CanUseBalanceResp {
        var balance: Double = 0.0
    }
}
