/*
 * Phone binding input where checkValue needs phone and newSmsCode non-empty, whatever isBind is.
 */
package com.caltezo.biz.bean.security

data class ModifyPhoneItem(
    var isBind: Boolean = false,
    var phone: String = "",
    var newSmsCode: String = ""
) {
    fun checkValue(): Boolean {
        return phone.isNotEmpty() && newSmsCode.isNotEmpty()
    }
}
