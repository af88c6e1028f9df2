/*
 * Holds prediction status and rise rate; both default to zero values.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
data class MarketSentimentResp (
        /**
         * 是否预测 ,0-未预测，1-已预测
         */
        var isPredicted: Int = 0,
        /**
         * 涨概率
         */
        var riseRate:Float = 0f)
