/*
 * Withdrawal fee quote with a flat fee, a telegraphic fee and a fee percentage, all doubles.
 */
package com.caltezo.biz.bean

class WithdrawFeeResp {
    var fee: Double = 0.0        // 提现手续费
    var telegramFee: Double = 0.0  // 电信汇款费用

    var feeProportion: Double = 0.0  // 手续费百分比
}
