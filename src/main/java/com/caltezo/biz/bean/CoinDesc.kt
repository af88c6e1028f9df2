package com.caltezo.biz.bean

/**
 * Fields default to -1 or empty strings, so none is null.
 */
class CoinDesc {
    var currencyId: Int = -1 //币种ID

    var symbol: String = "" // 币种符号

    var fullName: String = "" // 币种全称

    var name: String = "" // 币种名称

    var langue: String = "" // 多语言

    var releaseTime: String = "" // 上线时间

    var circulationAmount: String = "" // 流通总量

    var distributionAmount: String = "" // 发行总量

    var icoBasecoinPrice: String = "" // ico价格

    var introduction: String = "" // 简介

    var crowdfunding: String = "" // 众筹情况

    var connect: String = "" // 连接

    var website: String = "" // 连接

    var whitePaper: String = "" // 连接

    var blockUrl: String = "" // 连接
}
