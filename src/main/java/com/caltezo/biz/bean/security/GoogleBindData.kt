/*
 * Tracks a Google code bind or reset: an observable secret key, the entered code, and step labels
 * that drop by one when resetting.
 */
package com.caltezo.biz.bean.security

import android.databinding.ObservableField

data class GoogleBindData(
        var isReset: Boolean = false,
        var googleSecretKey: ObservableField<String> = ObservableField(""),
        var googleCode: String = ""
) {
    fun checkValue(): Boolean {
        // The !! throws if the key field was set to null.
        return googleSecretKey.get()!!.isNotEmpty() && googleCode.isNotEmpty()
    }

    // 重置第二步为1(绑定是2)
    fun resetTwo(): String {
        return if (isReset) {
            "1"
        } else {
            "2"
        }
    }

    // 重置第三步为2(绑定是3)
    fun resetThree(): String {
        return if (isReset) {
            "2"
        } else {
            "3"
        }
    }
}
