/*
 * Holds a currency id, a record type and a bill list that starts null.
 */
package com.caltezo.biz.bean.spot

class MarginBillsResp {

    var currencyId: Int = 0
    var recordType: Int = 0
    var billList: ArrayList<MarginBillsBean>? = null

}
