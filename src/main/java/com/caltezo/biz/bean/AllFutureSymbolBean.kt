package com.caltezo.biz.bean

/**
 * A futures coin as the statements filter lists it.
 */
class AllFutureSymbolBean {
    var symbol: String = ""
    var symbolDesc: String = ""
}
