package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapUserSettings {
//    hedging	false	Number	是否允许双向持仓 0 否 1 是
//    tradeUnit	false	Number	1='币' 2='张'
//    isOpen	false	Number	是否开仓 0 平仓 1 开仓 2 反向开仓
    var status = 0
    /**
     * All flags are Int codes that start at 0 until assigned.
     */
    var autoIncreaseMargin = 0
    var chargeUnit = 0
    var hedging = 0
    var isOpen = 0
    var tradeUnit = 0
}
