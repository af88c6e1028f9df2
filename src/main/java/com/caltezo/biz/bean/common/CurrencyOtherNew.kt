/*
 * Holds a title and a list of SupportCurrency entries; the list starts null.
 */
package com.caltezo.biz.bean.common

import java.util.ArrayList

class CurrencyOtherNew {
    var title: String = ""
    var currencies: ArrayList<SupportCurrency>? = null
}
