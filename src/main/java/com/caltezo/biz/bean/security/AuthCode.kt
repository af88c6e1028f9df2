/*
 * Stores verification codes to upload and checks that the codes its observable type demands are
 * non-empty.
 */
package com.caltezo.biz.bean.security

import android.databinding.ObservableField

/**
 * ================================================
 * 用来存储上传验证信息
 * ================================================
 */
data class AuthCode(
        var type: ObservableField<Int> = ObservableField(-1),
        var smsCode: String = "",
        var emailCode: String = "",
        var googleCode: String = "",
        var behavior: Int = -1
) {

    /**
     * Types 0 to 6 each require a fixed set of codes, and the default -1, null or any other value
     * returns false; for example, type 5 passes only when smsCode and emailCode are both
     * non-empty.
     */
    fun checkValue(): Boolean {
        return when (type.get()) {
            0 -> googleCode.isNotEmpty()
            1 -> smsCode.isNotEmpty()
            2 -> emailCode.isNotEmpty()
            3 -> googleCode.isNotEmpty() && smsCode.isNotEmpty()
            4 -> googleCode.isNotEmpty() && emailCode.isNotEmpty()
            5 -> smsCode.isNotEmpty() && emailCode.isNotEmpty()
            6 -> googleCode.isNotEmpty() && smsCode.isNotEmpty() && emailCode.isNotEmpty()
            else -> false
        }
    }

}
