package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * 新币实体类
 */
@Keep
data class NewCurrencyReq(
        /**
         * 排序依据  列：价格，涨跌幅，上架时间、
         */
        var sort: String = "",
        /**
         * 计价币
         */
        var quoteCurrency: Int = 7,
        /**
         * 返回数量
         */
        var limit: Int = 7,
        /**
         * 排序 升序（asc）与 降序（desc）
         */
        var change: String = "desc")
