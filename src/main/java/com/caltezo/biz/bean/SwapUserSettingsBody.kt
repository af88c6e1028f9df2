package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * 合约下单设置
 */

@Keep
class SwapUserSettingsBody(
        var contract: String,
        var type: Int,
        var value: Int) {
}
