package com.caltezo.biz.bean.swap

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Every flag defaults to 0, which none of the listed codes use.
 */
@Keep
class SwapFutureUserInfoRes {
    //自动增加保证金 1 开启 2 关闭
    var autoIncreaseMargin: Int = 0
    var chargeUnit: Int = 0
    //追加保证金 1 开启 2 关闭
    var hedging: Int = 0
    //是否开通合约业务 1 已开通 2 未开通 3 已申请
    @set:JSONField(name = "isOpen") // Kotlin names the setter setOpen; the reply says isOpen
    var isOpen: Int = 0
    //用户合约标识 1 正常 2 资产冻结 3 禁用
    var status: Int = 0
    //张数换算 1 单位张为1美金 2 单位张为 10 美金
    var tradeUnit: Int = 0
}
