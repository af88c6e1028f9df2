/*
 * Request and answer of the futures bill list, paged both by page number and by endId.
 */
package com.caltezo.biz.bean

class FutureBillListBean {
    class Req {
        var symbol: String = ""
        var type: Int = 0
        var page: Int = 0
        var pageLength: Int = 0
        /** Id of the last loaded bill; "0" asks for the newest page. */
        var endId: String = "0"
    }

    class Resp {
        var record: ArrayList<FutureBillItem>? = null
    }

    class FutureBillItem {
        @JvmField var id: Long = 0
        @JvmField var createDate: Long = 0
        @JvmField var type: Int = 0
        @JvmField var typeName: String? = null
        @JvmField var contractName: String? = null
        @JvmField var contractAmount: Int = 0
        /**
         * profit stays text, "0" until set, so its digits are kept as they were sent.
         */
        @JvmField var profit: String = "0"
    }
}
