package com.caltezo.biz.bean.common

/**
 * A reason an asset action is refused: its code and message.
 */
class ErrorData {
    var code: Int = 0
    var msg: String? = null
}
