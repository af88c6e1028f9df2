package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Defaults ask for the first page of 20, with side and systemType at -1.
 */
@Keep
class SwapFutureGetOrderReq {
    //合约
    var contract = "" //默认是""
    //委托类型
    var entrustType = 1
    //是否历史记录
    var history = 0
    //操作类型
    var side = -1
    //状态
    var status = 0
    //系统类型
    var systemType = -1
    //当前页数
    var current = 1
    //一页多少条
    var size = 20
}
