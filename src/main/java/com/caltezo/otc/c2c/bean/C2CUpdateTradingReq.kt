/*
 * Carries an ad's optional start and end times, both null by default.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 广告上下架
@Keep
class C2CUpdateTradingReq {
    var availableFromTime: String? = null             // 生效开始时间
    var availableToTime: String? = null               // 生效结束时间
}
