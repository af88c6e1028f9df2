package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * 快讯实体类
 */
@Keep
data class FlashNewsResp(
        /**
         * 内容
         */
        var content: String = "",
        /**
         * 详情地址
         */
        var detailUrl: String = "",
        /**
         * id
         */
        var id: Int = 0,
        /**
         * 标题
         */
        var mainTitle: String = "",
        /**
         * 发表时间
         */
        var publishTime: String = "",
        /**
         * 简要地址
         */
        var simpleUrl: String = "",
        /**
         * 子标题
         */
        var subTitle: String = "")
