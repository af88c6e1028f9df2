/*
 * One bill type a bill list can filter on: its code and name.
 */
package com.caltezo.biz.bean

class GetBillTypeBean {
    class BillTypeListBean {
        var type: Int = 0
        var name: String? = null
    }
}
