package com.caltezo.biz.bean

class KLineBean {
    /**
     * symbol, k-line period name and the start time in ms.
     */
    class Req {
        var symbol: String = ""
        var type: String = ""
        var since: Long = 0
    }

    /**
     * Rows of [time, open, high, low, close, volume].
     */
    class Resp : ArrayList<ArrayList<String>>()
}
