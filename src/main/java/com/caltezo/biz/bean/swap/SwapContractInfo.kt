package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Kept from shrinking so field names survive. Numeric fields start at 0, so an unset value reads
 * as 0, not null.
 */
@Keep
class SwapContractInfo {
    //合约
    var contract: String = ""
    //可开多
    var availableOpenLong: Int = 0
    //可开空
    var availableOpenShort: Int = 0
    //持仓部位
    var posMargin: Double = 0.0
    //冻结保证金
    var openMarginHold: Double = 0.0
    //可用保证金
    var availableMargin: Double = 0.0
    //账户权益
    var accountRights: Double = 0.0
    //未实现盈亏
    var profitUnreal: Double = 0.0
    //已实现盈亏
    var profitReal: Double = 0.0
    //保证金比例
    var marginRate: Double = 0.0
    //大饼合约数量
    var bigBalance: Double = 0.0
    // 小饼合约数量
    var smallBalance: Double = 0.0
    // 仓位保证金率
    var positionMarginRate: Double = 0.0
}
