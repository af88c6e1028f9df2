/*
 * Keeps long and short maximum leverage as ints and long and short margin rates as doubles.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * 合约用户的杆杆倍数
 */
@Keep
class SwapUserRiskLevelBean {
    var shortMaxLevelRate = 0
    var longMaxLevelRate = 0
    var longMarginRate = 0.0
    var shortMarginRate = 0.0
}
