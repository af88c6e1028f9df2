/*
 * Holds login password change input with an observable enable flag.
 */
package com.caltezo.biz.bean.security

import android.databinding.ObservableField

data class ModifyLoginItem(
        var originPass: String = "",
        var newPass: String = "",
        var newPassRe: String = "",
        var enable: ObservableField<Boolean> = ObservableField(false)
) {
    fun checkValue(): Boolean {
        // True only if all three are non-empty and newPass equals newPassRe, so "a", "b", "c"
        // fails.
        return originPass.isNotEmpty() && newPass.isNotEmpty() && newPassRe.isNotEmpty() && newPass == newPassRe
    }
}
