package com.caltezo.biz.bean.common

/**
 * A fiat withdraw channel.
 */
class ChannelData {
    var id: Int = 0
    var name: String? = null
}
