package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
data class MarketSentimentReq(
        /**
         * 当前操作 1每日一空 2每日一多 3给出理由
         */
        var operation: Int = 2,
        /**
         * 是否预测 ,0-未预测，1-已预测
         */
        var type: Int = 0)
