/*
 * Holds profile values wrapped in ObservableField so data-bound views are notified when they
 * change.
 */
package com.caltezo.biz.bean

import android.databinding.ObservableField

data class MineUserInfo(
        var loginName: ObservableField<String> = ObservableField(""),
        var kycLevel: ObservableField<Int> = ObservableField(0),
        var feesLevel: ObservableField<Int> = ObservableField(0),
        var kycStr: ObservableField<String> = ObservableField("V0"),
        var feesStr: ObservableField<String> = ObservableField("V0"),
        var isShowFees: ObservableField<Boolean> = ObservableField(true),
        var isLogin: ObservableField<Boolean> = ObservableField(false)
) {
    /**
     * Builds labels such as V2 for 2; it does not update kycStr or feesStr.
     */
    fun makeLevel(int: Int) = "V$int"
}
