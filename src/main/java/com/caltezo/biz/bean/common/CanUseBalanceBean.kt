package com.caltezo.biz.bean.common

class CanUseBalanceBean {
    class CanUseBalanceReq {
        var symbol: String = ""
        var contractId: Long = 0
        var levelRate: Int = 0
        var type: Int = 0
    }

    class CanUseBalanceResp {
        var balance: Double = 0.0
        var availableBalance: Double = 0.0
        var availableOutBalance: Double = 0.0
    }
}
