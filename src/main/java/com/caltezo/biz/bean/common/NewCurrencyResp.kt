package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * 新币对最新价请求回包
 */
@Keep
data class NewCurrencyResp(
    var symbol: String = "",
    var last: Double = 0.0,
    var changePercentage: String = ""
)
