package com.caltezo.biz.bean.common

/**
 * Requests and answers of the deposit, withdraw and transfer endpoints.
 */
class AssetBean {
    class AdminPwdReq {
        var oldPwd: String? = null
        var newPwd: String? = null
    }

    class FutureDevolveMoneyReq {
        var symbol: String? = null
        var amount: String? = null
        var type: Int = 0
    }

    class RechargeAddressResp {
        var currencyId: Int = 0
        var address: String? = null
        var addressTag: String? = null
    }

    class RechargeHisResp {
        var list: ArrayList<HistoryItem>? = null
    }

    class WithdrawAddressReq {
        var currencyId: Int = 0
        var address: String? = null
        var addressTag: String? = null
        var remark: String? = null
    }

    class WithdrawAddressResp {
        var list: ArrayList<WithdrawAddressReq>? = null
    }

    class WithdrawAddressSubmitReq {
        var currencyId: Int = 0
        var address: String? = null
        var remark: String? = null
    }

    class WithdrawAddressSubmitRes {
        var id: Long = 0
    }

    class WithdrawConResp {
        var result: Boolean = false
    }

    class WithdrawHisResp {
        var list: ArrayList<HistoryItem>? = null
    }

    class WithdrawInfoResp {
        var currencyId: Int = 0
        var available: String? = null
        var fee: String? = null
        var minAmount: String? = null
    }

    class WithdrawReq {
        var currencyId: Int = 0
        var address: String? = null
        var amount: String? = null
        var fee: String? = null
    }

    class WithdrawTargetResp {
        var targets: ArrayList<String>? = null
    }

    class WithdrawVerifyReq {
        var currencyId: Int = 0
        var address: String? = null
    }

    class WithdrawVerifyRes {
        var result: Boolean = false
    }

    /**
     * One deposit or withdraw record.
     */
    class HistoryItem {
        var id: Long = 0
        var currencyId: Int = 0
        var amount: String? = null
        var address: String? = null
        var status: Int = 0
        var createdDate: Long = 0
    }
}
