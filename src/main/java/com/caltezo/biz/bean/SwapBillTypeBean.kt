/*
 * A swap bill type as an id and display-name pair.
 */
package com.caltezo.biz.bean

class SwapBillTypeBean {
    var id: Int = 0
    var name: String? = null
}
