/*
 * Page of bill entries for one currency and query type; billList stays null until it is filled.
 */
package com.caltezo.biz.bean

import java.util.ArrayList

class WalletBillResp {
    var currencyId: Int = 0              //币种id
    var type: Int = 0                    //查询类型
    var pageIndex: Int? = 0          // 页码
    var billList: ArrayList<WalletBillBean>? = null
}
