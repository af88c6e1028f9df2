/*
 * Holds password form input for setting or resetting, plus an observable enable flag for data
 * binding.
 */
package com.caltezo.biz.bean.security

import android.databinding.ObservableField

data class ModifyAssetsPassItem(
    var isReset: Boolean = false,
    var originPass: String = "",
    var newPass: String = "",
    var rePass: String = "",
    var enable: ObservableField<Boolean> = ObservableField(false)
) {
    /**
     * Requires originPass only when isReset is true, while newPass and rePass must be non-empty
     * either way.
     */
    fun checkValue(): Boolean {
        return if (isReset) {
            originPass.isNotEmpty() && newPass.isNotEmpty() && rePass.isNotEmpty()
        } else {
            newPass.isNotEmpty() && rePass.isNotEmpty()
        }
    }
}
