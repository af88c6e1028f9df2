/*
 * Response holding account flags and name, a map from string keys to Double values, and nullable
 * holding and detail lists. @Keep stops code shrinking from removing or renaming it, and the data
 * class gives value equality and copy.
 */
package com.caltezo.biz.bean.futures

import android.support.annotation.Keep

@Keep
data class NewFuturesHoldingResp(
    var bondType: Int = 1,     //保证金类型
    var isInWhiteList: Int = 0,    //是否在现货白名单
    var isMainAccount: Int = 0,  //当前是否主账号
    var accountName: String = "",    //账号名称
    var XValue: HashMap<String,Double>? = null, //保证金率

    var holding: List<FutureHoldingRequest.Holding>? = null,
    var details: List<FutureHoldingRequest.Detail>?= null)
