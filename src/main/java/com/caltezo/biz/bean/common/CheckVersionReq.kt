/*
 * Version check request carrying a channel name that is empty by default.
 */
package com.caltezo.biz.bean.common

class CheckVersionReq {
    var channel: String = ""
}
