package com.caltezo.biz.bean

/**
 * A pinned favourite: type 0 is a spot pair (id = productId), type 1 a contract (id = "symbol-type").
 */
class TopData {
    var id: String = ""
    var type: Int = 0
}
