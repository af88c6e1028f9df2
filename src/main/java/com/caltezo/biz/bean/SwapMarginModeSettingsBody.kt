/*
 * Pairs a contract name with an integer margin mode, both required at construction.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapMarginModeSettingsBody(
        var contract: String,
        var marginMode: Int
)
