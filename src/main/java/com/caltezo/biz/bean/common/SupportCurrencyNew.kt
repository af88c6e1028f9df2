/*
 * Holds currencies grouped under string keys alongside a list of titles; both start null.
 */
package com.caltezo.biz.bean.common

import java.util.TreeMap

class SupportCurrencyNew {

    /**
     * TreeMap:默认按照字母升序
     */
    var currencies: TreeMap<String, ArrayList<SupportCurrency>>? = null
    var titles: ArrayList<String>? = null
}
