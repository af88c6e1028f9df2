/*
 * Holds one currency's balance figures as strings, empty by default.
 */
package com.caltezo.biz.bean

class LeverageBean {
   var available = ""
   var borrow = ""
   var currencyId = 0
   var currencySign = ""
    var currencySymbol = ""
   var hold = ""
   var id = ""
   var interest = ""
}
