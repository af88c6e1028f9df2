/*
 * Groups the request, paged response and record shapes for delivery history queries. The request
 * carries a page, symbol and page size, and the response returns paging counts with a list of
 * records.
 */
package com.caltezo.biz.bean

class DeliverHistoryBean {
    class DeliverHistoryReq {
        @JvmField
        var currentPage : Int? = null
        @JvmField
        var symbol : String? = null
        @JvmField
        var pageLength = 48
    }

    class DeliverHistoryResp {
        var currentPage : Int? = null
        var pageLength : Int? = null
        var total : Int? = null
        var record : ArrayList<Record>? = null
    }

    class Record {
        var id : Long? = null
        var userId : Long? = null
        var type : Int? = null
        var contractId : Long? = null
        var deliveryCount : Int? = null
        var deliveryDate : Long? = null
        var deliveryLoss : Double? = null
        var deliveryPrice : Double? = null
        var symbol : String? = null
        var lossSharing : Double? = null
        var riskSharing : Double? = null
        /** 当期资金费率 */
        var fundingRate: String = ""
        /** 资金费用 */
        var realFundingRate: String = ""
        var contract: String = ""
    }
}
