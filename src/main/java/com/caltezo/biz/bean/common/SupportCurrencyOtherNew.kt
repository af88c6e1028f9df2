/*
 * Holds a flat currency list with groups and titles, each null until assigned.
 */
package com.caltezo.biz.bean.common

class SupportCurrencyOtherNew {

    var currencies: ArrayList<SupportCurrency>? = null
    var groups: ArrayList<CurrencyOtherNew>? = null
    var titles: ArrayList<String>? = null
}
