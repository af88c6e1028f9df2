/*
 * Describes a user's trading profile: order acceptance state, whether a phone and bank card are
 * bound, order counts, average times, KYC level and names.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 用户信息
@Keep
class UserVo {

    /**
     * acceptState takes one of these two values, and a new UserVo starts at TYPE_STOP.
     */
    companion object {
        const val TYPE_START = "start"
        const val TYPE_STOP = "stop"
    }

    var acceptState: String = TYPE_STOP        // 订单接收权限
    var agreedTos: Boolean = false             // 是否同意条款
    var avgCompleteTime: Long = 0                // 平均放币时间
    var avgPaymentTime: Long = 0                 // 平均付款事件
    var boundBankCard: Boolean = false         // 是否绑定过银行卡
    var boundPhoneNumber: Boolean = false      // 是否绑定过手机号
    /**
     * Both order counts start at zero until filled in.
     */
    var cancelledOrderQuantity: Int = 0          // 取消订单数量
    var completedOrderQuantity: Int = 0          // 完成订单数量
    var createdDate: Long = 0                    // 创建用户的时间,时间戳
    var disabled: Boolean = false           // 用户是否被禁用
    var kycLevel: Int = 0                        // kyc等级
    var nickName: String = ""                   // 昵称
    var realName: String = ""                   // 真实姓名
    var type: String = ""                       // 交易订单类型 D=个人 M=商户
}
