/*
 * Request body carrying only a type, 0 unless set.
 */
package com.caltezo.biz.bean.common

class InilWithdrawLegalReq {
    var type: Int = 0
}
