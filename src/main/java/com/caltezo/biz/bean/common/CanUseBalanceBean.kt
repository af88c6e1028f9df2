/*
 * Request and answer of a futures balance query. The request carries symbol, contractId, levelRate
 * and type; the answer carries a total and two available balances as doubles.
 */
package com.caltezo.biz.bean.common

class CanUseBalanceBean {
    class CanUseBalanceReq {
        @JvmField var symbol: String = ""
        @JvmField var contractId: Long = 0
        @JvmField var levelRate: Int = 0
        @JvmField var type: Int = 0
    }

    class CanUseBalanceResp {
        var balance: Double = 0.0
        @JvmField var availableBalance: Double = 0.0
        @JvmField var availableOutBalance: Double = 0.0
    }
}
