package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * 合约杠杆展开
 */

@Keep
class SwapLeverageSettingsBody(var contract: String,
                               var levelRate: Int,
                               var side: Int) {
}
