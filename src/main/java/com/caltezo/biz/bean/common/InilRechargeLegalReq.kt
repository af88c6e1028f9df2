/*
 * Request body with a single type, 0 until the caller sets it.
 */
package com.caltezo.biz.bean.common

class InilRechargeLegalReq {
    var type: Int = 0
}
