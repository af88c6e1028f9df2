package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class OrderDetailUserVo {
    /**
     * These times are Long here, while the matching limits in C2CTradeOrderDetail are Int.
     */
    var avgCompleteTime: Long = 0L  //平均放币时间
    var avgPaymentTime: Long = 0L  //平均付款时间
    var cancelledOrderQuantity: Int = 0  //取消订单数量
    var completedOrderQuantity: Int = 0  //完成订单数量
    var createdDate: Long = 0L  //创建时间
    var kycLevel: Int = 0  //kyc等级
    var nickName: String = ""  //昵称
    var realName: String = ""  //真实姓名
    var type: String = ""  //类型 D=个人 M=商户
    var publicUserId: String = ""  //用户公开ID
    var showContractInfo: Boolean = false  //是否可展示联系方式
    var sellerAllReceiptAccountList: ArrayList<UserReceiptAccountVo> = ArrayList()//卖家所有银行账号
    /**
     * Non-null default. An unfilled account shows as empty strings with id 0.
     */
    var sellerReceiptAccount: UserReceiptAccountVo = UserReceiptAccountVo()//卖家订单银行账户
}
