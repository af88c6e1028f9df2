/*
 * Carries a single native currency value, which is set at construction and can be changed later.
 */
package com.caltezo.biz.bean.swap

class FuturesCoinListReq(var nativeCurrency: String)
