/*
 * One risk-limit tier between minAmount and maxAmount, with its id, leverage cap and position
 * margin rate; every number starts at zero.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * 合约 风险限额
 */

@Keep
class SwapRiskLevelBean {
    var id = 0
    var minAmount = 0.0
    /**
     * 最大持仓价值
     */
    var maxAmount = 0.0
    /**
     * 最大杠杆倍数
     */
    var maxLevelRate = 0
    /**
     * 维持保证金率 取positionMarginRate
     */
    var positionMarginRate = 0.0
}
