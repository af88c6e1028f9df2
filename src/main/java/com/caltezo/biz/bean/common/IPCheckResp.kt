package com.caltezo.biz.bean.common

/**
 * Whether registration is refused for the caller's address.
 */
class IPCheckResp {
    var forbidden: Boolean = false
    var message: String = ""
}
