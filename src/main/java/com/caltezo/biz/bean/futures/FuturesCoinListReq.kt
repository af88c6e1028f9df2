/*
 * Single-field request whose native currency is set at construction but stays reassignable.
 */
package com.caltezo.biz.bean.futures

class FuturesCoinListReq(
    var nativeCurrency: String
)
