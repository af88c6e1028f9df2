package com.caltezo.biz.bean.common

/**
 * Whether registration is refused for the caller's address, and the server's reason.
 */
class IPCheckResp {
    var forbidden: Boolean = false
    var message: String? = null
}
