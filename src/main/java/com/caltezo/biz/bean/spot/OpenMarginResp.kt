/*
 * Answer holding a single status code, 0 if absent.
 */
package com.caltezo.biz.bean.spot

class OpenMarginResp {
    var status: Int = 0
}
