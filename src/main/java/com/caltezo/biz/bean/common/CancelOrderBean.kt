package com.caltezo.biz.bean.common

class CancelOrderBean {
    /**
     * The answer to a cancel: the orders it reached.
     */
    class Resp {
        var result: Boolean = false
        var orderIds: ArrayList<Long>? = null
    }
}
