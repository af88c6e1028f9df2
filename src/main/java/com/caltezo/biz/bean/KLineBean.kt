package com.caltezo.biz.bean

import com.caltezo.biz.bean.market.kline.data.RawDataItem

class KLineBean {
    /**
     * symbol, k-line period name and the start time in ms.
     */
    class Req {
        @JvmField
        var symbol: String = ""
        @JvmField
        var type: String = ""
        @JvmField
        var since: Long = 0
    }

    /**
     * Rows of [time, open, high, low, close, volume].
     */
    class Resp : ArrayList<ArrayList<String>>() {
        /** The rows as chart candles (no contract volume for spot). */
        fun toKLineRawData(): List<RawDataItem> = map {
            RawDataItem(it[0].toLong(), it[1].toDouble(), it[2].toDouble(), it[3].toDouble(), it[4].toDouble(), it[5].toDouble(), 0.0)
        }
    }
}
